package com.dorvevex.holofan.fragment;

import android.Manifest;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import b.a.a_2;
import b.a.b_2;

import butterknife.Unbinder;

import c.l.a.c_2;

import com.dorvevex.holofan.R;

public class MediasFragment_ViewBinding implements Unbinder {
  public MediasFragment target;

  public View mediaCloudView;

  public View requestPermissionView;

  public MediasFragment_ViewBinding(final MediasFragment target, View source) {
    this.target = target;

    View view;
    view = b_2.a(source, R.id.media_cloud, "field 'mMediaCloud' and method 'onSegmentedGroupClicked'");
    target.mMediaCloud = b_2.a(view, R.id.media_cloud, "field 'mMediaCloud'", RadioButton.class);
    mediaCloudView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        // The clicked view is handed to onSegmentedGroupClicked as a RadioButton via b_2.a.
        target.onSegmentedGroupClicked(b_2.a(p0, "doClick", 0, "onSegmentedGroupClicked", 0, RadioButton.class));
      }
    });
    view = b_2.a(source, R.id.request_permission, "field 'mRequestPermission' and method 'doClick'");
    target.mRequestPermission = b_2.a(view, R.id.request_permission, "field 'mRequestPermission'", TextView.class);
    requestPermissionView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        // Asks only for write access, under the fragment's disposables. A grant changes nothing;
        // only a denial shows the prompt and the toast again.
        target.disposables.c(new c_2(target.activity).a(Manifest.permission.WRITE_EXTERNAL_STORAGE).b(granted -> {
          target.onPermissionResult(granted);
        }));
      }
    });
  }

  @Override
  public void unbind() {
    MediasFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled first, so a second unbind throws.
    this.target = null;

    target.mMediaCloud = null;
    target.mRequestPermission = null;

    // Both listeners capture the fragment. Clearing them stops the views from holding it.
    mediaCloudView.setOnClickListener(null);
    mediaCloudView = null;
    requestPermissionView.setOnClickListener(null);
    requestPermissionView = null;
  }
}
