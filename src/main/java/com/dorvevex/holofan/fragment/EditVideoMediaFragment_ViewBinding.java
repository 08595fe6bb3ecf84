/*
 * Wires an EditVideoMediaFragment to its inflated layout. The constructor finds each required view
 * under source, puts the nine typed references into the fragment's fields, and routes clicks on
 * four views to the fragment's doClick. The four clickable views are also kept in this binding's
 * own fields, because unbind removes their listeners after it has already nulled the fragment's
 * fields. unbind may run once per binding, and a second call throws.
 */
package com.dorvevex.holofan.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.appyvet.materialrangebar.RangeBar;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.view.CircleBorderView;
import com.dorvevex.holofan.view.ResizableVideoView;

public class EditVideoMediaFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a null here marks the binding as already released.
   */
  public EditVideoMediaFragment target;

  public View playAndPauseView;

  public View symmetryXView;

  public View symmetryYView;

  public View drawTextView;

  public EditVideoMediaFragment_ViewBinding(final EditVideoMediaFragment target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", ResizableVideoView.class);
    target.mPlayDuration = Utils.findRequiredViewAsType(source, R.id.play_duration, "field 'mPlayDuration'", TextView.class);
    // The play and pause button is both a field and a click target. It is looked up once as a
    // plain View, cast for the field, and the same View keeps the listener.
    view = Utils.findRequiredView(source, R.id.play_and_pause, "field 'mPlayAndPause' and method 'doClick'");
    target.mPlayAndPause = Utils.castView(view, R.id.play_and_pause, "field 'mPlayAndPause'", ImageButton.class);
    playAndPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.mDurationEditor = Utils.findRequiredViewAsType(source, R.id.duration_editor, "field 'mDurationEditor'", RangeBar.class);
    target.mStartTimeText = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTimeText'", TextView.class);
    target.mEndTimeText = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTimeText'", TextView.class);
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'mCircleView'", CircleBorderView.class);
    target.mPlayingIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.playing_indicator_container, "field 'mPlayingIndicatorContainer'", LinearLayout.class);
    target.mPlayingIndicator = Utils.findRequiredViewAsType(source, R.id.playing_indicator, "field 'mPlayingIndicator'", LinearLayout.class);
    // The symmetry and text buttons are bound only to doClick and not to fragment fields, so this
    // binding's fields are the only references kept for clearing their listeners.
    view = Utils.findRequiredView(source, R.id.symmetry_x, "method 'doClick'");
    symmetryXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.symmetry_y, "method 'doClick'");
    symmetryYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drawtext, "method 'doClick'");
    drawTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled, so the check and the clearing
    // below work on the same fragment.
    EditVideoMediaFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mVideoView = null;
    target.mPlayDuration = null;
    target.mPlayAndPause = null;
    target.mDurationEditor = null;
    target.mStartTimeText = null;
    target.mEndTimeText = null;
    target.mCircleView = null;
    target.mPlayingIndicatorContainer = null;
    target.mPlayingIndicator = null;

    // Removing the listeners drops the anonymous listener objects, and with them their hold on the
    // fragment.
    playAndPauseView.setOnClickListener(null);
    playAndPauseView = null;
    symmetryXView.setOnClickListener(null);
    symmetryXView = null;
    symmetryYView.setOnClickListener(null);
    symmetryYView = null;
    drawTextView.setOnClickListener(null);
    drawTextView = null;
  }
}
