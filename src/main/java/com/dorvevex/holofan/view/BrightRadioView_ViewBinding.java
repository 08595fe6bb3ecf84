/*
 * A ButterKnife binding for BrightRadioView. It finds the high, medium and low views, casts each
 * to RadioButton for the target's fields, and routes their clicks to onRadioButtonClicked through
 * DebouncingOnClickListener. unbind detaches the three click listeners and clears every reference.
 */
package com.dorvevex.holofan.view;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevex.holofan.R;

public class BrightRadioView_ViewBinding implements Unbinder {
  public BrightRadioView target;

  public View highView;

  public View mediumView;

  public View lowView;

  public BrightRadioView_ViewBinding(BrightRadioView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.high, "field 'mHigh' and method 'onRadioButtonClicked'");
    // castView throws with a message naming the field if the view with this id is not a
    // RadioButton.
    target.mHigh = Utils.castView(view, R.id.high, "field 'mHigh'", RadioButton.class);
    highView = view;
    // DebouncingOnClickListener drops a click that arrives before its re-enable, posted to the
    // main thread, has run, so a fast double tap calls onRadioButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.medium, "field 'mMedium' and method 'onRadioButtonClicked'");
    target.mMedium = Utils.castView(view, R.id.medium, "field 'mMedium'", RadioButton.class);
    mediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.low, "field 'mLow' and method 'onRadioButtonClicked'");
    target.mLow = Utils.castView(view, R.id.low, "field 'mLow'", RadioButton.class);
    lowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BrightRadioView target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHigh = null;
    target.mMedium = null;
    target.mLow = null;

    // The listeners are removed before the view references are cleared, since removal needs those
    // references.
    highView.setOnClickListener(null);
    highView = null;
    mediumView.setOnClickListener(null);
    mediumView = null;
    lowView.setOnClickListener(null);
    lowView = null;
  }
}
