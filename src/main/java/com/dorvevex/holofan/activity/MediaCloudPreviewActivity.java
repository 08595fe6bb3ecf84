/*
 * Shows one cloud video passed in the launching intent, downloads it into the app's files
 * directory and plays it muted in a loop from that copy. onCreate requests the video through
 * fetchVideoResponse and then takes one of three paths. If the cached file already has the
 * server's content length, it plays at once. On a connected mobile network it shows the size and
 * waits for a tap before downloading. Otherwise it downloads right away. downloadToFile then hands
 * off to setupPlayback, and the save button adds or removes a CloudFile row for the video before
 * closing the screen.
 */
package com.dorvevex.holofan.activity;

import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.util.AppUtils;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import app.core.RequestManager;
import app.network.ProgressResponseBody;
import app.action.NoOpPreviewCallback;
import app.action.ThumbnailHideListener;
import app.util.HexUtils;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.model.CloudFile;
import com.dorvevex.holofan.model.CloudVideo;
import com.dorvevex.holofan.model.MediaFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.greendao.AbstractDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public class MediaCloudPreviewActivity extends AppCompatActivity {

    public VideoView mVideoView;
    public ImageView mThumbnail;
    public LinearLayout mNotWifiIndicationView;
    public TextView mNotWifiIndicationText;
    public TextView mNotWifiIndicationAction;
    public RelativeLayout mDownloadingView;
    public ProgressBar mDownloadingProgress;
    public TextView mDownloadingProgressText;

    public TextView mName;
    public TextView mDuration;
    public TextView mPriceView;
    public ProgressBar mVideoProgress;
    public TextView mSave;

    /**
     * The video from the intent; its id, names, duration and price feed the labels, the cache path
     * and the saved CloudFile row.
     */
    public CloudVideo video;
    /**
     * Collects every subscription made here, including the progress poller, so onDestroy can
     * cancel them all together.
     */
    public CompositeDisposable disposables;

    /**
     * Playback position in milliseconds to restore in onResume; -1 means there is nothing to
     * restore.
     */
    public int resumePosition;
    /**
     * Local copy of the video, named by its id; for id 42 this is <filesDir>/42. Download,
     * playback and the saved row all use this path.
     */
    public File cacheFile;
    public int videoId;
    /**
     * True when a CloudFile row for this video existed at onCreate; doClick uses it to choose
     * between deleting and inserting.
     */
    public Boolean savedLocally = false;
    /**
     * Counts request attempts made from onCreate; it starts at 0 for each new instance.
     */
    public int retryCount;

    /**
     * Set in onCreate before any fetch, because each client built in fetchVideoResponse reports
     * body reads to whatever this holds at that moment.
     */
    public ProgressResponseBody.ProgressListener progressListener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_cloud_preview);
        // Fills the view fields through the generated binding, so it must run before any
        // m-prefixed field is used below.
        ButterKnife.bind(this);

        disposables = new CompositeDisposable();

        // getParcelableExtra returns null when the extra is absent, so a launch without it fails
        // at the next line.
        video = getIntent().getParcelableExtra("com.xddzkj.rainbowifi.extra.MEDIA");

        // Final local copy so the request lambdas can capture the id.
        final int videoId = video.id;
        cacheFile = new File(getFilesDir() + File.separator + video.id);
        this.videoId = video.id;
        this.resumePosition = -1;

        // Looks the video up by primary key; a null result means it has not been saved, and the
        // button keeps its default text.
        CloudFile cloudFile = App.instance.getDaoSession().getCloudFileDao().load(Long.valueOf(video.id));
        if (cloudFile != null) {
            savedLocally = true;
            mSave.setText(getString(R.string.media_cloud_preview_delete_from_local));
        }

        if (App.instance.isChinese()) {
            mName.setText(video.name);
        } else {
            mName.setText(video.name_en);
        }
        mDuration.setText(getString(R.string.all_video_duration, video.duration));

        mVideoView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        ((RequestManager) Glide.with(this)).load(video.thumbnail).into(mThumbnail);

        // Turns bytes read into a percentage, for example 1,048,576 of 4,194,304 bytes gives 25.0,
        // shown as "25.0". The work is posted to the UI thread because it touches views.
        progressListener = (bytesRead, contentLength, done) -> runOnUiThread(() -> {
            final float progress = bytesRead * 100f / contentLength;
            mDownloadingProgress.setIndeterminate(false);
            mDownloadingProgress.setProgress((int) progress);
            mDownloadingProgressText.setText(getString(R.string.all_progress, new DecimalFormat("0.0").format(progress)));
        });

        // At 5 attempts no request is made and only a failure toast appears.
        if (retryCount == 5) {
            AppUtils.showToast(R.string.all_toast_request_failed);
        } else {
            retryCount ++;
            mDownloadingProgress.setIndeterminate(true);
            disposables.add(Observable.fromCallable(() -> {
                Response response = fetchVideoResponse(videoId);
                // The token header replaces App.token. fetchVideoResponse encrypts App.token into the
                // next request, so this must be stored before any later fetch.
                App.token = response.header("token");
                return response.body();
            }).compose(AppUtils::passThrough).subscribe(body -> {
                // Hides the download overlay; downloadToFile shows it again if a download starts.
                mDownloadingView.setVisibility(View.GONE);
                final long contentLength = body.contentLength();
                // A cache hit needs an existing file whose byte length equals the reported content
                // length. Any mismatch, such as a partial earlier copy, downloads the video again.
                if (cacheFile.exists() && contentLength == cacheFile.length()) {
                    setupPlayback();
                    // The body is unused here, but it is still closed to release the connection,
                    // on a separate thread because closing can touch the network.
                    new Thread(body::close).start();
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Only a connected mobile network counts. With no active network (null) or any
                    // other network type, the download starts straight away.
                    boolean isNotWifi = networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                    if (isNotWifi) {
                        // This response is dropped. If the user agrees, the tap makes a fresh
                        // request.
                        new Thread(body::close).start();
                        mNotWifiIndicationView.setVisibility(View.VISIBLE);
                        // Converts bytes to megabytes with one decimal, for example 5,242,880
                        // bytes gives "5.0".
                        final String message = getString(R.string.media_cloud_preview_indication_not_use_wifi, new DecimalFormat("0.0").format(contentLength / 1024.0 / 1024.0));
                        SpannableString spannableMessage = new SpannableString(message);
                        // Colours the text from the first space up to the last space. The message
                        // needs at least one space, because an index of -1 makes setSpan fail.
                        spannableMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), message.indexOf(' '), message.lastIndexOf(' '), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mNotWifiIndicationText.setText(spannableMessage);

                        // Each tap issues a new request and passes its body to downloadToFile.
                        mNotWifiIndicationAction.setOnClickListener(view -> disposables.add(Observable.fromCallable(() -> {
                            Response response = fetchVideoResponse(videoId);
                            // Stored as above, so the next fetch encrypts this newest token.
                            App.token = response.header("token");
                            return response.body();
                        }).compose(AppUtils::passThrough).subscribe(this::downloadToFile)));
                    } else {
                        // On Wi-Fi, or with no mobile connection, the body from the first request
                        // is streamed straight into the cache file.
                        downloadToFile(body);
                    }
                }
            }, new NoOpPreviewCallback(this)));
        }
    }

    /**
     * Builds a one-off client whose network interceptor wraps each response body, so reads are
     * reported to progressListener. The payload is "<App.token>-<videoId>", for example "abc-42",
     * encrypted with RSA PKCS#1 v1.5 under App.publicKey. That padding limits the plaintext to the
     * key size minus 11 bytes, which is 245 bytes for a 2048-bit key.
     */
    public final Response fetchVideoResponse(int videoId) throws IOException {
        // The interceptor wraps the network body, so progress is reported as the caller reads the
        // stream, not when execute returns.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressListener, 0))
                    .build();
        }).build();
        byte[] encodedBytes = null;
        // The plaintext is the current App.token, a dash and the id, encoded as UTF-8.
        byte[] data = (App.token + "-" + videoId).getBytes("UTF-8");
        PublicKey publicKey = App.publicKey;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // If the cipher fails, the exception is only printed and encodedBytes stays null.
            encodedBytes = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String enstr = HexUtils.toHex(encodedBytes);
        RequestBody body = new FormBody.Builder()
                .add("deviceid", App.instance.getDeviceIdentifier())
                .add("enstr", enstr)
                .build();
        Request request = new Request.Builder()
                .url("https://www.video-host.example/api/media/app/getvideo")
                .method("POST", body)
                .build();
        // A blocking call, so it must run off the main thread. The caller owns the returned
        // response and must close its body.
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response;
        } else {
            // Any non-2xx status becomes an IOException, which reaches the error handler of the
            // calling subscription.
            throw new IOException("Unexpected code " + response);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // 通知并关闭当前页面
            MediaFile mediaFile = data.getParcelableExtra("com.xddzkj.rainbowifi.extra.MEDIA_FILE");
            // Inserts the MediaFile returned by the finished activity before the toast and close.
            App.instance.getDaoSession().getMediaFileDao().insert(mediaFile);
            AppUtils.showToast(R.string.media_cloud_preview_toast_save_to_local);
            finish();
        }
    }

    @Override public void finish() {
        super.finish();
        // Plays no enter animation and fades this screen out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override public void onDestroy() {
        super.onDestroy();

        if (disposables != null) {
            // Stops pending requests, downloads and the 100 ms progress poll, so none of them
            // touch views after destroy.
            disposables.dispose();
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            // The position is only recorded while playing, so a pause before playback leaves
            // resumePosition unchanged.
            resumePosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // On the first resume this is -1, so nothing plays until setupPlayback starts the video.
        if (resumePosition != -1) {
            mVideoView.seekTo(resumePosition);
            mVideoView.start();
        }
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                AbstractDao<CloudFile, Long> cloudFileDao = App.instance.getDaoSession().getCloudFileDao();
                // savedLocally is not updated after the change, because the screen finishes right
                // after either branch.
                if (savedLocally) {
                    cloudFileDao.deleteByKey((long) video.id);
                    AppUtils.showToast(R.string.all_success_delete);
                } else {
                    // Thumbnails go under the external media folder, in a "thumbnail" subfolder
                    // created on first use.
                    File thumbnailParent = new File(Environment.getExternalStorageDirectory(), getString(R.string.all_medias_folder) + "/thumbnail");
                    if (!thumbnailParent.exists()) {
                        thumbnailParent.mkdirs();
                    }
                    File thumbnailFile = new File(thumbnailParent, videoId + ".jpg");

                    // An existing thumbnail for this id is reused and not rewritten.
                    if (!thumbnailFile.exists()) {
                        try {
                            // Assumes the image view holds a BitmapDrawable. Any failure,
                            // including a cast or write error, is only logged, and the row below
                            // still stores the thumbnail path.
                            Bitmap bitmap = ((BitmapDrawable) mThumbnail.getDrawable()).getBitmap();
                            FileOutputStream outStream = new FileOutputStream(thumbnailFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                            outStream.flush();
                            outStream.close();
                        } catch (Exception e) {
                            Log.d("CloudPreview", "doClick: " + e.getMessage());
                        }
                    }

                    // The row points at cacheFile, so the saved entry depends on the downloaded
                    // copy staying at that path.
                    cloudFileDao.insert(new CloudFile(Long.valueOf(video.id),
                            CloudFile.FILE_TYPE_VIDEO,
                            video.name,
                            video.name_en,
                            video.size,
                            cacheFile.getAbsolutePath(),
                            video.price,
                            video.duration,
                            thumbnailFile.getAbsolutePath(),
                            CloudFile.SAVE_STATUS_TRUE));

                    // 添加到本地设备中显示
                    AppUtils.showToast(R.string.all_success_save);
                }
                break;
            // Close only falls through to finish.
            case R.id.close:
                break;
            default:
                // Any other id returns without closing the screen.
                return;
        }
        finish();
    }

    public final void setupPlayback() {
        mVideoView.setVideoURI(Uri.fromFile(cacheFile));
        // Restarting on completion makes the video loop.
        mVideoView.setOnCompletionListener(MediaPlayer::start);
        mVideoView.setOnPreparedListener(player -> {
            player.start();
            player.setOnInfoListener((mediaPlayer, what, extra) -> {
                // The thumbnail fades out over 300 ms only when the first frame actually renders.
                // The video is muted, and the progress bar starts updating.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mThumbnail.animate().alpha(0f).setDuration(300).setListener(new ThumbnailHideListener(this));
                    mediaPlayer.setVolume(0, 0);

                    final int duration = mediaPlayer.getDuration();
                    // Polls every 100 ms on the main thread. For example, 3,000 ms into a 12,000
                    // ms video gives 3000*100/12000 = 25.
                    disposables.add(Observable.interval(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> mVideoProgress.setProgress(mVideoView.getCurrentPosition() * 100 / duration)));

                    // Returning true marks the first-frame event as handled; other info codes
                    // return false.
                    return true;
                }
                return false;
            });
        });
        mVideoView.setOnErrorListener((player, what, extra) -> {
            mVideoView.stopPlayback();
            AppUtils.showToast(R.string.media_cloud_preview_toast_video_error);
            // Returning true tells MediaPlayer the error is handled, so the completion listener
            // does not run and the loop stops.
            return true;
        });
    }

    /**
     * Copies the body into cacheFile in 4096-byte chunks, overwriting any earlier copy. On an
     * IOException the partial file is deleted and the screen finishes without playing. The stream
     * and the body are closed in every case, and playback starts once the copy returns.
     */
    public void downloadToFile(final ResponseBody body) {
        mNotWifiIndicationView.setVisibility(View.GONE);
        // Swaps the mobile-data prompt for the progress overlay that progressListener updates.
        mDownloadingView.setVisibility(View.VISIBLE);

        disposables.add(Observable.fromCallable(() -> {
                    InputStream inputStream = body.byteStream();
                    OutputStream outputStream = null;
                    try {
                        byte[] buffer = new byte[4096];

                        // If the file cannot be opened, the exception is only printed, and the
                        // callable still returns normally.
                        outputStream = new FileOutputStream(cacheFile);

                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        cacheFile.delete();
                        finish();
                        throw e;
                    } finally {
                        try {
                            inputStream.close();
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        body.close();
                    }
                    // RxJava 2 does not allow a null emission, so a placeholder object signals
                    // completion.
                    return new Object();
                }
        ).compose(AppUtils::passThrough).subscribe(o -> {
          mDownloadingView.setVisibility(View.GONE);
          // This runs only when the copy returns without an IOException, so playback uses the
          // finished file.
          setupPlayback();
        }));
    }
}
