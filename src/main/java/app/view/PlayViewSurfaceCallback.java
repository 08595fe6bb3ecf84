/*
 * Starts the image play view by drawing frame 0 in the background as soon as its surface exists.
 * It disposes the view's playback subscription when the surface is destroyed. Size and format
 * changes are ignored.
 */
package app.view;

import android.view.SurfaceHolder;

import com.dorvevex.holofan.view.ImagePlayView;

import timber.log.Timber;

/**
 * 图片播放视图的 SurfaceHolder 回调。
 */
public class PlayViewSurfaceCallback implements SurfaceHolder.Callback {

    public final ImagePlayView view;

    public PlayViewSurfaceCallback(ImagePlayView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.d("surface created");
        view.drawFrameInBackground(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.d("surface destroyed");
        // The subscription may never have been started, so a null check comes before disposing it.
        if (this.view.playbackDisposable != null) {
            this.view.playbackDisposable.dispose();
        }
    }
}
