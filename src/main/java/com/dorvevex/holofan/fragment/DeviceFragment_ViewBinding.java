/*
 * Binds DeviceFragment's four view fields from the inflated layout and sends clicks on
 * main_control and about to the fragment's doClick through debouncing listeners. The two clickable
 * views are kept so unbind can remove their listeners. unbind also nulls the fragment's fields and
 * throws if it is called a second time.
 */
package com.dorvevex.holofan.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.view.BrightRadioView;
import com.suke.widget.SwitchButton;

public class DeviceFragment_ViewBinding implements Unbinder {
    public DeviceFragment target;
    public View mainControlView;
    public View aboutView;

    public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
        this.target = target;

        // main_control is both a field and a click source, so it is found untyped, checked as an
        // ImageButton, and given the listener.
        View view = Utils.findRequiredView(source, R.id.main_control, "field 'mMainControl' and method 'doClick'");
        target.mMainControl = Utils.castView(
                view, R.id.main_control, "field 'mMainControl'", ImageButton.class);
        mainControlView = view;
        // The debouncing listener drops a rapid repeat click, so one quick double tap does not
        // toggle the preview twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });

        target.mMainPower = Utils.findRequiredViewAsType(source, R.id.main_power, "field 'mMainPower'", SwitchButton.class);
        target.mBrightControl = Utils.findRequiredViewAsType(
                source, R.id.bright_control, "field 'mBrightControl'", BrightRadioView.class);
        target.mDevicePreview = Utils.findRequiredViewAsType(source, R.id.device_preview, "field 'mDevicePreview'", FrameLayout.class);

        // The local view variable is reused. about has no field in the fragment and is bound only
        // for its click.
        view = Utils.findRequiredView(source, R.id.about, "method 'doClick'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMainControl = null;
        target.mMainPower = null;
        target.mBrightControl = null;
        target.mDevicePreview = null;

        // Removing the listeners drops their references to the fragment held by the views.
        mainControlView.setOnClickListener(null);
        mainControlView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
    }
}
