/*
 * Lets the user pick a clip from a video with a two-pin range bar, preview it looping, add flips
 * or painted text, and send the clip to a device. onCreateView loads the video, starts playback
 * and listens for range changes. The player reports each frame to onProgress, which counts frames
 * to move a position indicator and restarts play when the range end is reached. updatePlayState
 * toggles the player and syncs the play button, and several paths depend on that toggle. send
 * checks the clip length, exports frames at 15 per second, waits one second and hands a single
 * MediaFile to the ConnectionService.
 */
package com.dorvevex.holofan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.AppUtils;

import com.appyvet.materialrangebar.RangeBar;
import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.activity.PaintsActivity;
import com.dorvevex.holofan.lwplayer.OnLWProgressListener;
import com.dorvevex.holofan.model.MediaFile;
import com.dorvevex.holofan.service.ConnectionService;
import com.dorvevex.holofan.view.CircleBorderView;
import com.dorvevex.holofan.view.ResizableVideoView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EditVideoMediaFragment extends Fragment implements EditMediaActivity.MediaSender, OnLWProgressListener {

    public Unbinder unbinder;
    public String tag = "wyt EditVideoMediaFragment";

    public String mediaName;
    public String mediaPath;
    public String deviceAddress;
    /**
     * startTime and endTime hold the selected range in range-bar ticks, which are shown as
     * seconds; send accepts only a difference between 1 and 30.
     */
    public long startTime;
    public long endTime;
    public long videoDuration;
    public int barMax;
    /**
     * Usable width in pixels of the indicator track, set after the first layout; it is 0 until
     * then, so earlier progress leaves the indicator at the left edge.
     */
    public long indicatorWidth;

    public ConnectionService connectionService;
    public Disposable disposable;

    // Dealing with frame by frame speed.
    public double fps = 0;

    /**
     * Last whole second shown; onProgress posts UI work only when the computed second differs from
     * it.
     */
    public int lastSecond;
    /**
     * Frames counted during playback, seeded with startTime * fps so that dividing by fps gives
     * the position in seconds.
     */
    public double currentFrame = 0;
    public boolean rangeChanging;

    public ResizableVideoView mVideoView;
    public TextView mPlayDuration;
    public TextView mStartTimeText;
    public TextView mEndTimeText;
    public RangeBar mDurationEditor;
    public ImageButton mPlayAndPause;
    public LinearLayout mPlayingIndicator;
    public LinearLayout mPlayingIndicatorContainer;
    public CircleBorderView mCircleView;

    /**
     * Reads the duration metadata through the application context; extractMetadata gives the
     * length in milliseconds as text, which is then parsed.
     */
    public static long readDuration(Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(App.instance, uri);
        return Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending work is disposed and the player released before unbinding, because onProgress
        // touches views that unbind sets to null.
        if (disposable != null) disposable.dispose();
        mVideoView.releasePlayer();
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            Uri mediaUri = args.getParcelable("uri");
            mediaName = args.getString("com.3ddisplay.extra.MEDIA_NAME");
            mediaPath = args.getString("com.3ddisplay.extra.MEDIA_PATH");
            deviceAddress = args.getString("com.3display.extra.DEVICE_ADDRESS");
            barMax = getResources().getInteger(R.integer.video_play_range_bar_max);
        }
    }

    /**
     * The keys here must match the ones read in onCreate, including the different prefixes of the
     * name key and the address key.
     */
    public static EditVideoMediaFragment newInstance(Uri uri, String name, String path, String address) {

        EditVideoMediaFragment fragment = new EditVideoMediaFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putString("com.3ddisplay.extra.MEDIA_NAME", name);
        args.putString("com.3ddisplay.extra.MEDIA_PATH", path);
        args.putString("com.3display.extra.DEVICE_ADDRESS", address);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // updatePlayState toggles, so it runs only while playing: a paused video stays paused.
        if (mVideoView.isPlaying() && !mVideoView.isStopped()) {
            updatePlayState();
        }
    }

    @Override
    public void send() {
        EditMediaActivity activity = (EditMediaActivity) getActivity();
        connectionService = activity.getConnectionService();

        long duration = endTime - startTime;

        // Example: pins at 5 and 40 give 35, which is rejected with a toast; pins at 5 and 15 give
        // 10 and go on.
        if (duration > 30) {
            AppUtils.showToast(R.string.edit_video_media_indication_video_max_length);
            return;
        }

        if (duration < 1) {
            AppUtils.showToast(R.string.edit_video_media_indication_video_min_length);
            return;
        }

        // The preview player is released before clipFrames exports the range at 15 frames per
        // second, drawing in the painted paths when the shared history has any.
        mVideoView.release();
        if (EditMediaActivity.paintHistory.isEmpty()) {
            mVideoView.clipFrames((int) startTime, (int) endTime, 15);
        } else {
            mVideoView.clipFrames((int) startTime, (int) endTime, 15, EditMediaActivity.paintHistory);
        }

        // Give the export a second before starting the transfer.
        Observable.<Integer>create(emitter -> {
            // Runs on an io thread so the one-second sleep doesn't block the UI; onComplete then
            // runs on the main thread.
            Thread.sleep(1000);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // nothing to do here
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // nothing to do here
                    }

                    @Override
                    public void onError(Throwable e) {
                        // nothing to do here
                    }

                    @Override
                    public void onComplete() {

                        if (mediaName.isEmpty()) {
                            mediaName = "VID_" + AppUtils.currentTimestamp();
                        }

                        // For a 10-tick clip this gives 10000 ms and 150 frames, matching the 15
                        // per second passed to clipFrames.
                        MediaFile mediaFile = new MediaFile(2, "clipimage", mediaName, (int) (endTime - startTime) * 1000, (int) (endTime - startTime) * 15);
                        List<MediaFile> mediaFiles = new ArrayList<>();
                        mediaFiles.add(mediaFile);
                        connectionService.startFileTransfer(deviceAddress, mediaFiles);
                    }
                });
    }

    public final String formatTime(float time) {
        return String.format("%ds", (int) time);
    }

    public void doClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.play_and_pause:
                // When playing, updatePlayState toggles to pause. Otherwise playback starts and
                // the frame counter is reset to the range start, so onProgress counts seconds from
                // there.
                if (mVideoView.isPlaying()) {
                    updatePlayState();
                } else {
                    mPlayAndPause.setImageResource(R.drawable.image_pause);
                    mVideoView.startPlayback();
                    currentFrame = startTime * fps;
                }
                break;
            case R.id.symmetry_x:
                mVideoView.flipVertical();
                break;
            case R.id.symmetry_y:
                mVideoView.flipHorizontal();
                break;
            case R.id.drawtext:
                Intent intent=new Intent(getActivity(), PaintsActivity.class);
                startActivityForResult(intent,1002,null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            String action = data.getStringExtra("action");
            if (action.equals("add_text")) {
                if (!EditMediaActivity.paintHistory.isEmpty()) {
                    mCircleView.setPaths(EditMediaActivity.paintHistory);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_video_media, container, false);

        unbinder = ButterKnife.bind(this, view);

        mVideoView.setVideoPath(mediaPath);
        // fps and videoDuration drive both the frame-to-second conversion in onProgress and the
        // bar's tick end.
        fps = mVideoView.getVideoInfo().getFps();
        videoDuration = mVideoView.getVideoInfo().getDuration();

        final int DURATION_DEFAULT = 30;

        startTime = 0;
        // A video longer than 30 s is capped at that end. A shorter one keeps its full length.
        endTime = Math.min(videoDuration, DURATION_DEFAULT);

        // The listener is set before the click below so the first frames already reach onProgress.
        mVideoView.setOnProgressListener(this);

        // Simulates a tap on play, which runs doClick and starts playback at startTime.
        mPlayAndPause.performClick();

        mPlayDuration.setText(formatTime(endTime - startTime));
        mStartTimeText.setText(formatTime(startTime));
        mEndTimeText.setText(formatTime(endTime));
        mDurationEditor.setTickEnd(videoDuration);
        mDurationEditor.setRangePinsByValue(startTime, endTime);
        mDurationEditor.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            // Previous pin indices, compared with the new ones to tell which pin the user moved.
            public int lastLeft = mDurationEditor.getLeftIndex();
            public int lastRight = mDurationEditor.getRightIndex();

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Pins outside the video are pushed back: a negative left pin resets the range to
                // 0..endTime, and a right pin beyond videoDuration is pulled back to it.
                if (leftPinIndex < 0) {
                    mDurationEditor.setRangePinsByValue(0, endTime);
                } else if (rightPinIndex > videoDuration) {
                    mDurationEditor.setRangePinsByValue(startTime, videoDuration);
                } else if (leftPinIndex >= rightPinIndex) {
                    // Crossed or equal pins are set one tick apart beside the pin that didn't
                    // move; dragging the left pin onto a right pin at 10 gives 9..10.
                    if (lastLeft != leftPinIndex) {
                        mDurationEditor.setRangePinsByValue(endTime - 1, endTime);
                    } else if (lastRight != rightPinIndex) {
                        mDurationEditor.setRangePinsByValue(startTime, startTime + 1.0f);
                    }
                } else {
                    // updatePlayState toggles the player around the change, and it is toggled
                    // again below if the player then reports stopped.
                    rangeChanging = true;
                    updatePlayState();

                    if (lastLeft != leftPinIndex) {
                        // Moving the left pin seeks to the new start and reseeds the frame
                        // counter; fps 30 at index 4 gives currentFrame 120.
                        mVideoView.seekTo(leftPinIndex);
                        lastLeft = leftPinIndex;
                        startTime = leftPinIndex;
                        currentFrame = fps * startTime;

                        mStartTimeText.setText(formatTime(startTime));
                    } else if (lastRight != rightPinIndex) {
                        // Moving the right pin replays from the current start, and only the end
                        // time and its label change.
                        mVideoView.playFrom((int) startTime);
                        currentFrame = fps * startTime;
                        lastRight = rightPinIndex;
                        endTime = rightPinIndex;
                        mEndTimeText.setText(formatTime(endTime));
                    }

                    if (mVideoView.isStopped()) {
                        updatePlayState();
                    }
                }
            }
        });

        // The ticks are seconds, so each pin shows its own index.
        mDurationEditor.setPinTextListener((rangeBar, pinIndex) -> formatTime(pinIndex));

        // Measures the indicator track once after layout; padding is subtracted so the translation
        // stays inside the content area.
        mPlayingIndicatorContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mPlayingIndicatorContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                indicatorWidth = mPlayingIndicatorContainer.getWidth() - mPlayingIndicatorContainer.getPaddingStart() - mPlayingIndicatorContainer.getPaddingEnd();
            }
        });
        return view;
    }

    @Override
    public void onProgress(long curTimeStampMs, final int curIndex) {

        // Each callback counts as one frame; with fps 30, reaching currentFrame 150 gives second
        // 5.
        currentFrame += 1;
        final int currentSecond = (int) (currentFrame / fps);

        if (curIndex >= 0 && currentSecond < endTime) {
            // The view changes are posted through runOnUiThread, and only when the second changes.
            if (currentSecond != lastSecond) {
                lastSecond = currentSecond;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Offset is the second's share of the whole video times the track width;
                        // second 5 of 20 on a 400 px track gives 100 px.
                        mPlayingIndicator.setTranslationX(1.0f * currentSecond / videoDuration * indicatorWidth);
                        mPlayingIndicator.setVisibility(View.VISIBLE);
                        mPlayDuration.setText(formatTime(currentSecond));
                    }
                });
            }
        } else {
            // At the range end, or on a negative index, the final second (lastSecond + 1, so 9
            // shows 10s) is shown. Then the player is released, the play icon is reset and play is
            // tapped again; that tap runs doClick, which restarts from startTime when the player
            // no longer reports playing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                try {

                    mPlayingIndicator.setTranslationX(1.0f * (lastSecond + 1) / videoDuration * indicatorWidth);
                    mPlayingIndicator.setVisibility(View.VISIBLE);
                    mPlayDuration.setText(formatTime(lastSecond + 1));
                    mVideoView.release();
                    mPlayingIndicator.setVisibility(View.GONE);
                    mPlayAndPause.setImageResource(R.drawable.image_play);
                    mPlayAndPause.performClick();
                }catch (Exception e){
                    Log.e(tag, "onProgress: " + e.getMessage());
                }
                }
            });
        }
    }

    /**
     * Toggles the player and then sets the icon and indicator from the resulting state, so callers
     * can't assume which way it went; pending disposable work is cancelled first.
     */
    public final void updatePlayState() {
        if (disposable != null) {
            disposable.dispose();
        }
        mVideoView.togglePlayPause();
        mVideoView.getCurrentPosition();
        if (mVideoView.isPlaying() && !mVideoView.isStopped()) {
            mPlayAndPause.setImageResource(R.drawable.image_pause);
            mPlayingIndicator.setVisibility(View.VISIBLE);
        } else {
            mPlayAndPause.setImageResource(R.drawable.image_play);
            mPlayingIndicator.setVisibility(View.GONE);
        }
    }
}
