/*
 * Binds MediasFragment's cloud tab button and permission prompt. A click on the cloud tab passes
 * the clicked view to onSegmentedGroupClicked. A click on the prompt asks again for both storage
 * permissions and hands the answer to onPermissionResult. unbind nulls both fields and removes
 * both listeners, and throws if it runs a second time.
 */
package com.dorvevex.holofan.fragment;

import android.Manifest;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.dorvevex.holofan.R;

public class MediasFragment_ViewBinding implements Unbinder {
  public MediasFragment target;

  public View mediaCloudView;

  public View requestPermissionView;

  public MediasFragment_ViewBinding(final MediasFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.media_cloud, "field 'mMediaCloud' and method 'onSegmentedGroupClicked'");
    target.mMediaCloud = Utils.castView(view, R.id.media_cloud, "field 'mMediaCloud'", RadioButton.class);
    // Kept so unbind can remove the listener after the fragment's field is null.
    mediaCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is handed to onSegmentedGroupClicked as a RadioButton via Utils.castParam.
        target.onSegmentedGroupClicked(Utils.castParam(p0, "doClick", 0, "onSegmentedGroupClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.request_permission, "field 'mRequestPermission' and method 'doClick'");
    target.mRequestPermission = Utils.castView(view, R.id.request_permission, "field 'mRequestPermission'", TextView.class);
    requestPermissionView = view;
    // The listener reads target.activity and target.disposables at click time; both are set in the
    // fragment's onAttach.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Asks for both storage permissions again, under the fragment's disposables. A grant sets
        // up the tabs; a denial shows the prompt and the toast again.
        target.disposables.add(new RxPermissions(target.activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
          target.onPermissionResult(granted);
        }));
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran.
    MediasFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mMediaCloud = null;
    target.mRequestPermission = null;

    // The listeners are removed through the kept views, because the fragment's references to them
    // were cleared above.
    mediaCloudView.setOnClickListener(null);
    mediaCloudView = null;
    requestPermissionView.setOnClickListener(null);
    requestPermissionView = null;
  }
}
