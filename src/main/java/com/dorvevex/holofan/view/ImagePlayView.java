/*
 * A SurfaceView plays a numbered image sequence from a directory. setDataSource checks the
 * directory and sets the frame count. startPlayback then ticks an interval at 1000/fps ms; on each
 * tick, on an io thread, it loads that frame through Glide, waits for it and draws it onto the
 * surface. When the tick count reaches frameCount, stop cancels the timer, resets the play button
 * of the hosting MediaLocalPreviewActivity and redraws frame 0 on a new thread. The listener is
 * cast to PlayerCallback for start and frame-change notices, so it must implement that type.
 */
package com.dorvevex.holofan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bumptech.glide.Glide;

import app.core.RequestBuilder;
import app.core.RequestManager;
import app.view.PlayViewSurfaceCallback;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.activity.MediaLocalPreviewActivity;
import com.dorvevex.holofan.activity.MediaLocalPreviewActivity.PlayerCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class ImagePlayView extends SurfaceView {

    public int frameCount;
    public String mediaDir;
    public Disposable playbackDisposable;
    public SurfaceHolder holder;
    public OnPlayStateChangedListener playStateListener;

    public ImagePlayView(Context context) {
        this(context, null);
    }

    public ImagePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        holder.addCallback(new PlayViewSurfaceCallback(this));
        setFocusable(true);
        // Keeps the screen on for as long as this view is shown.
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
    }

    public void setDataSource(String dir, int frameCount) throws FileNotFoundException {
        timber.log.Timber.d("set data", new Object[0]);
        // Only the directory is checked here; a missing frame file surfaces later as a load
        // failure in drawFrame.
        if (!new File(dir).exists()) {
            throw new FileNotFoundException("file not found: " + dir);
        }
        this.mediaDir = dir;
        this.frameCount = frameCount;
    }

    public final void drawFrame(long frameNumber) throws InterruptedException, ExecutionException {
        String filePath = mediaDir + "/"
                + getContext().getString(R.string.all_medias_file_name_format, frameNumber + 1);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.media_preview_size);
        RequestBuilder<Drawable> builder = ((RequestManager) Glide.with(this)).load(filePath);
        // Each frame is loaded at the media_preview_size dimension for both width and height.
        builder.override(imageSize, imageSize);
        // submit().get() blocks the calling thread until the image is loaded, which is why every
        // caller runs drawFrame off the main thread. A load failure is thrown as
        // ExecutionException.
        Drawable drawable = builder.submit().get();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null while the surface is unavailable, and the frame is then skipped.
        // The bitmap is drawn unscaled at the top-left corner.
        if (canvas != null && drawable != null) {
            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void stop() {
        if (playStateListener != null) {
            // The activity's fields and button are changed on the main thread, and only when a
            // listener is set.
            Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe((i) -> {
                MediaLocalPreviewActivity activity = (MediaLocalPreviewActivity) getContext();
                activity.isPlaying = false;
                activity.mPlayAndPause.setImageResource(R.drawable.image_play);
            });
        }
        if (playbackDisposable != null) {
            playbackDisposable.dispose();
        }
        // After stopping, the first frame is shown again. A new thread draws it, because drawFrame
        // blocks.
        drawFrameInBackground(0);
    }

    public void startPlayback(int fps) {
        if (playStateListener != null) {
            ((PlayerCallback) playStateListener).onPlayStarted();
        }
        // The period uses integer division: 24 fps gives 41 ms, about 24.4 frames per second. The
        // tick count starts at 0 and rises by one per period.
        playbackDisposable = Observable.interval(1000 / fps, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(frameNumber -> {
                    // Example with frameCount 3: ticks 0, 1 and 2 each draw a frame, and tick 3
                    // calls stop.
                    if (frameNumber < frameCount) {
                        if (playStateListener != null) {
                            // The frame-change notice is posted to the main thread, while drawing
                            // stays on the io thread.
                            Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe((i) -> {
                                ((PlayerCallback) playStateListener).onFrameChanged(frameNumber);
                            });
                        }
                        try {
                            drawFrame(frameNumber);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        stop();
                    }
                });
    }

    public void drawFrameInBackground(int frameNumber) {
        // Each call starts its own thread, so several quick calls can draw at the same time.
        new Thread(() -> {
            try {
                drawFrame(frameNumber);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        playStateListener = listener;
    }

    /**
     * Callers cast it to PlayerCallback, which adds the start and frame-change notices.
     */
    public interface OnPlayStateChangedListener {
        void onFrameDrawn(long paintedIndex);

        void onStop();
    }
}
