/*
 * A device control screen. A brightness control and a master power switch forward their values to
 * the ConnectionService for all devices. A preview area hosting a DevicePreviewFragment slides
 * between two top margins. The service reference comes from MainActivity on attach and is replaced
 * each time a MainActivity.ConnectionHolder event is posted, which the fragment receives only
 * while its view exists. Clicks reach doClick through the ButterKnife binding.
 */
package com.dorvevex.holofan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.service.ConnectionService;
import com.dorvevex.holofan.view.BrightRadioView;
import com.suke.widget.SwitchButton;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends Fragment {

    public Unbinder unbinder;

    public ImageButton mMainControl;
    public SwitchButton mMainPower;
    public BrightRadioView mBrightControl;
    public FrameLayout mDevicePreview;

    public ConnectionService connectionService;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_devices, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // The preview fragment is added as a child once, tagged with its class name. A view created
        // again (after a recreation or the back stack) keeps the child the manager still holds.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        DevicePreviewFragment devicePreviewFragment = new DevicePreviewFragment();
        String tag = DevicePreviewFragment.class.getName();
        if (getChildFragmentManager().findFragmentByTag(tag) == null)
            transaction.add(R.id.device_preview, devicePreviewFragment, tag);
        // The transaction is committed even when nothing was added, in which case it is empty.
        transaction.commit();
        // The listeners read connectionService when they fire, so a service replaced by
        // onActivityEvent takes effect without rebinding. Before it arrives they send nothing.
        mBrightControl.setOnValueChangeListener(value->{ if (connectionService != null) connectionService.setBrightnessAll(value); });
        mMainPower.setOnCheckedChangeListener((view, isChecked)->{ if (connectionService != null) connectionService.setPowerAll(isChecked); });

        // Registration is tied to the view and paired with the unregister call in onDestroyView,
        // so service events arrive only between these two points.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or the cast throws. The service may still be null here,
        // which the listeners handle.
        connectionService = Objects.requireNonNull((MainActivity) context).getConnectionService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Delivery on the main thread means the field is written on the same thread where the
     * listeners read it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityEvent(MainActivity.ConnectionHolder holder) {
        connectionService = holder.service;
    }

    /**
     * The binding routes clicks from both main_control and about to this method.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.about:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title(getString(R.string.all_about));
                builder.content(getString(R.string.all_app_version, getString(R.string.app_name),
                        "1.1.3.8"));
                builder.positiveText(R.string.all_submit);
                MaterialDialog infoDialog = builder.build();
                infoDialog.show();
                break;
            case R.id.main_control:
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mDevicePreview.getLayoutParams();
                int nextMargin;
                // This toggles the preview. At the up margin the target is the down margin. Any
                // other margin goes to up, including a value partway through a running animation.
                if (layoutParams.topMargin == (int) getResources().getDimension(R.dimen.device_preview_up_margin_top))
                    nextMargin = (int) getResources().getDimension(R.dimen.device_preview_down_margin_top);
                else
                    nextMargin = (int) getResources().getDimension(R.dimen.device_preview_up_margin_top);
                // The animation runs from the current margin to the target over 200 ms.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, nextMargin);
                valueAnimator.addUpdateListener(animation -> {
                    // Each frame writes to the same LayoutParams object the view already holds,
                    // then requests a layout so the new margin takes effect.
                    layoutParams.topMargin = (int) animation.getAnimatedValue();
                    mDevicePreview.requestLayout();
                });
                valueAnimator.setDuration(200);
                valueAnimator.start();
        }
    }

}
