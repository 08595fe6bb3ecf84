package com.dorvevex.holofan.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import b.a.a_2;
import b.a.b_2;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MediaCloudFragment_ViewBinding implements Unbinder {
  public MediaCloudFragment target;

  public View indicationView;

  public MediaCloudFragment_ViewBinding(final MediaCloudFragment target, View source) {
    this.target = target;

    View view;
    // Clicking the indication text re-runs loadCategories, which acts as the retry offered by the
    // network-error text.
    view = b_2.a(source, R.id.indication, "field 'mIndication' and method 'doClick'");
    target.mIndication = b_2.a(view, R.id.indication, "field 'mIndication'", TextView.class);
    indicationView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.loadCategories();
      }
    });
    target.mCategoriesLayout = b_2.b(source, R.id.tab_layout, "field 'mCategoriesLayout'", TabLayout.class);
    target.mViewPager = b_2.b(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MediaCloudFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled first, so a repeated unbind throws rather than clearing again.
    this.target = null;

    target.mIndication = null;
    target.mCategoriesLayout = null;
    target.mViewPager = null;

    // The listener captures the fragment. Detaching it keeps the view from holding the fragment
    // after unbind.
    indicationView.setOnClickListener(null);
    indicationView = null;
  }
}
