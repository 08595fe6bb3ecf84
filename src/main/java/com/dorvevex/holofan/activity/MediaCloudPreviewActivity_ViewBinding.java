/*
 * Connects the preview activity's view fields and click handlers to the inflated layout, and
 * unbind clears them all again. Each required lookup throws if the id is missing, and each typed
 * lookup throws if the view has another type. The save and close views both send clicks to the
 * activity's doClick through debouncing listeners, which ignore rapid repeat taps.
 */
package com.dorvevex.holofan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MediaCloudPreviewActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null on unbind, which also marks the binding as
   * cleared.
   */
  public MediaCloudPreviewActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  public View saveView;
  public View closeView;

  public MediaCloudPreviewActivity_ViewBinding(final MediaCloudPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
    target.mNotWifiIndicationView = Utils.findRequiredViewAsType(source, R.id.not_wifi_indication_view, "field 'mNotWifiIndicationView'", LinearLayout.class);
    target.mNotWifiIndicationText = Utils.findRequiredViewAsType(source, R.id.not_wifi_indication_text, "field 'mNotWifiIndicationText'", TextView.class);
    target.mNotWifiIndicationAction = Utils.findRequiredViewAsType(source, R.id.not_wifi_indication_action, "field 'mNotWifiIndicationAction'", TextView.class);
    target.mDownloadingView = Utils.findRequiredViewAsType(source, R.id.downloading_view, "field 'mDownloadingView'", RelativeLayout.class);
    target.mDownloadingProgress = Utils.findRequiredViewAsType(source, R.id.downloading_progress, "field 'mDownloadingProgress'", ProgressBar.class);
    target.mDownloadingProgressText = Utils.findRequiredViewAsType(source, R.id.downloading_progress_text, "field 'mDownloadingProgressText'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
    target.mPriceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPriceView'", TextView.class);
    target.mVideoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'mVideoProgress'", ProgressBar.class);
    // The save view is both a field and a click target, so it is found once, then cast and stored.
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'doClick'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", TextView.class);
    saveView = view;
    // Both listeners pass the clicked view on, and doClick switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
    // Close has no field, only a click handler.
    closeView = Utils.findRequiredView(source, R.id.close, "method 'doClick'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MediaCloudPreviewActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding no longer holds the activity.
    this.target = null;

    target.mVideoView = null;
    target.mThumbnail = null;
    target.mNotWifiIndicationView = null;
    target.mNotWifiIndicationText = null;
    target.mNotWifiIndicationAction = null;
    target.mDownloadingView = null;
    target.mDownloadingProgress = null;
    target.mDownloadingProgressText = null;
    target.mName = null;
    target.mDuration = null;
    target.mPriceView = null;
    target.mVideoProgress = null;
    target.mSave = null;

    // Removing the listeners stops the views from keeping the activity alive through the anonymous
    // classes.
    saveView.setOnClickListener(null);
    saveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
