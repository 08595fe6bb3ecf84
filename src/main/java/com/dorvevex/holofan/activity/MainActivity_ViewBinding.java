/*
 * Connects MainActivity's two view fields to views found by id in the source view, failing when
 * either view is missing or has the wrong type, and unbind clears them.
 */
package com.dorvevex.holofan.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mNavigationBar = Utils.findRequiredViewAsType(source, R.id.nvg_bar_main, "field 'mNavigationBar'", RadioGroup.class);
        target.mDevices = Utils.findRequiredViewAsType(source, R.id.devices, "field 'mDevices'", RadioButton.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mNavigationBar = null;
        target.mDevices = null;
    }
}
