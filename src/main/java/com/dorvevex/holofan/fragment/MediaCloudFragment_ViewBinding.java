/*
 * Connects MediaCloudFragment's three view fields to the layout. A click on the indication text
 * calls loadCategories, which retries after a failed load. unbind nulls the fields and removes
 * that listener, and throws if it is called again.
 */
package com.dorvevex.holofan.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MediaCloudFragment_ViewBinding implements Unbinder {
  public MediaCloudFragment target;

  public View indicationView;

  public MediaCloudFragment_ViewBinding(final MediaCloudFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.indication, "field 'mIndication' and method 'doClick'");
    target.mIndication = Utils.castView(view, R.id.indication, "field 'mIndication'", TextView.class);
    // Kept because unbind still needs this view after the fragment's mIndication has been nulled.
    indicationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadCategories();
      }
    });
    target.mCategoriesLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mCategoriesLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // A null target means unbind has already run for this binding.
    MediaCloudFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIndication = null;
    target.mCategoriesLayout = null;
    target.mViewPager = null;

    indicationView.setOnClickListener(null);
    indicationView = null;
  }
}
