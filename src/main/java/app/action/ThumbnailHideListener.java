/*
 * Hides the preview activity's thumbnail view once the animation this listener is attached to
 * ends.
 */
package app.action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dorvevex.holofan.activity.MediaCloudPreviewActivity;

public class ThumbnailHideListener extends AnimatorListenerAdapter {

    public final MediaCloudPreviewActivity activity;

    public ThumbnailHideListener(MediaCloudPreviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE also frees the layout space the thumbnail occupied.
        activity.mThumbnail.setVisibility(View.GONE);
    }
}
