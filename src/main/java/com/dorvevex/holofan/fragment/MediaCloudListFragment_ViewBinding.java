/*
 * Binds MediaCloudListFragment's indication text, grid and refresh layout. A click on the
 * indication calls loadVideos, so the retry hint shown after a failed load starts the same load
 * again. unbind nulls the three fields and removes the click listener; a second unbind throws.
 */
package com.dorvevex.holofan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MediaCloudListFragment_ViewBinding implements Unbinder {
  public MediaCloudListFragment target;

  public View indicationView;

  public MediaCloudListFragment_ViewBinding(final MediaCloudListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.indication, "field 'mIndication' and method 'doClick'");
    target.mIndication = Utils.castView(view, R.id.indication, "field 'mIndication'", TextView.class);
    // Held here because unbind removes the listener after the fragment's mIndication is already
    // null.
    indicationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadVideos();
      }
    });
    target.mMediaListView = Utils.findRequiredViewAsType(source, R.id.media_list, "field 'mMediaListView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // A null target means this binding was already unbound.
    MediaCloudListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIndication = null;
    target.mMediaListView = null;
    target.mRefresh = null;

    indicationView.setOnClickListener(null);
    indicationView = null;
  }
}
