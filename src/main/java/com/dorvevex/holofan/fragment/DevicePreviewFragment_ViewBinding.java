/*
 * Connects the device preview screen's layout to DevicePreviewFragment. The constructor finds five
 * required views by id and stores them in the fragment's fields. It then finds five more views and
 * gives each a debouncing click listener that forwards to target.doClick. Those clickable views
 * are also kept in this object's own fields, because unbind needs them to detach the listeners
 * once the fragment's references are cleared. The constructor must run on an inflated view that
 * holds every id, and unbind must run only once after it; a second unbind throws.
 */
package com.dorvevex.holofan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvevex.holofan.R;
import com.suke.widget.SwitchButton;

public class DevicePreviewFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  public DevicePreviewFragment target;

  public View powerLabelView;

  public View settingsView;

  public View addPlaylistView;

  public View addDeviceView;

  public View addDeviceOrConnectRouterView;

  public DevicePreviewFragment_ViewBinding(final DevicePreviewFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the named class,
    // and the quoted text names the field in the message, so a layout mismatch fails here at bind
    // time rather than as a later null.
    target.mPower = Utils.findRequiredViewAsType(source, R.id.power, "field 'mPower'", SwitchButton.class);
    target.mPlaylistView = Utils.findRequiredViewAsType(source, R.id.playlist, "field 'mPlaylistView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mDeviceListView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mDeviceListView'", RecyclerView.class);
    target.mIndicationNoDevice = Utils.findRequiredViewAsType(source, R.id.indication_no_device, "field 'mIndicationNoDevice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.power_label, "method 'doClick'");
    powerLabelView = view;
    // All five listeners call the same target.doClick, so that method must tell the buttons apart
    // by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'doClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_playlist, "method 'doClick'");
    addPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device, "method 'doClick'");
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device_or_connect_router, "method 'doClick'");
    addDeviceOrConnectRouterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DevicePreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPower = null;
    target.mPlaylistView = null;
    target.mSwipeRefresh = null;
    target.mDeviceListView = null;
    target.mIndicationNoDevice = null;

    // Removing each listener drops the anonymous class's reference to target, so a view that
    // outlives this binding no longer reaches the fragment.
    powerLabelView.setOnClickListener(null);
    powerLabelView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    addPlaylistView.setOnClickListener(null);
    addPlaylistView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
    addDeviceOrConnectRouterView.setOnClickListener(null);
    addDeviceOrConnectRouterView = null;
  }
}
