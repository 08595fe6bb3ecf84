/*
 * Connects DeviceDetailsActivity to its layout. The constructor looks up six views by id into the
 * activity's fields and sets click listeners on three more, each forwarding to the activity's
 * onClick, which tells them apart by id. The three clickable views are kept in fields so unbind
 * can remove their listeners. unbind clears these and the activity's view fields, and may run only
 * once.
 */
package com.dorvevex.holofan.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.view.AngleView;
import com.dorvevex.holofan.view.BrightRadioView;

public class DeviceDetailsActivity_ViewBinding implements Unbinder {
  public DeviceDetailsActivity target;

  public View viewSwitchNetworkMode;

  public View viewDeviceNameLabel;

  public View viewFirmwareUpdate;

  public DeviceDetailsActivity_ViewBinding(final DeviceDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing or has another type,
    // so a layout mismatch shows up here at bind time.
    target.mBrightControl = Utils.findRequiredViewAsType(source, R.id.bright_control, "field 'mBrightControl'", BrightRadioView.class);
    target.mAngleView = Utils.findRequiredViewAsType(source, R.id.angle_view, "field 'mAngleView'", AngleView.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'mFirmwareVersion'", TextView.class);
    target.mMacAddress = Utils.findRequiredViewAsType(source, R.id.mac_address, "field 'mMacAddress'", TextView.class);
    target.mCapacity = Utils.findRequiredViewAsType(source, R.id.capacity, "field 'mCapacity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_network_mode, "method 'onClick'");
    viewSwitchNetworkMode = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_name_label, "method 'onClick'");
    viewDeviceNameLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware_update, "method 'onClick'");
    viewFirmwareUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceDetailsActivity target = this.target;
    // A second unbind finds target null and throws, so each binding may be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrightControl = null;
    target.mAngleView = null;
    target.mDeviceName = null;
    target.mFirmwareVersion = null;
    target.mMacAddress = null;
    target.mCapacity = null;

    viewSwitchNetworkMode.setOnClickListener(null);
    viewSwitchNetworkMode = null;
    viewDeviceNameLabel.setOnClickListener(null);
    viewDeviceNameLabel = null;
    viewFirmwareUpdate.setOnClickListener(null);
    viewFirmwareUpdate = null;
  }
}
