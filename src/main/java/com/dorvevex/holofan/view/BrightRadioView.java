/*
 * Three radio buttons set the brightness: high, medium and low, stored as levels 0, 1 and 2. User
 * clicks arrive through the ButterKnife binding at onRadioButtonClicked, which notifies the
 * listener only when the level differs from the stored one. setBright checks a button from code
 * and stores the level without notifying. initView also applies an optional icon and text size
 * from XML attributes to all three buttons.
 */
package com.dorvevex.holofan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.dorvevex.holofan.R;

/**
 * A view for adjusting bright of hologram fan
 */

public class BrightRadioView extends LinearLayout {

    /**
     * Starts at 0, the same level that high maps to.
     */
    public int brightLevel;
    public RadioButton mHigh;
    public RadioButton mMedium;
    public RadioButton mLow;
    public OnBrightChangeListener valueChangeListener;

    public final void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_bright_radio, this);
        // Binding must come first, since the attribute code below uses mHigh, mMedium and mLow.
        ButterKnife.bind(view, view);

        // brIcon is the icon for all three buttons, defaulting to image_bright. brTextSize is a
        // text size in pixels. The TypedArray is recycled once both are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BrightRadioView);
        int icon = ta.getResourceId(R.styleable.BrightRadioView_brIcon, R.drawable.image_bright);
        mHigh.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        mMedium.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        mLow.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        float textSize = ta.getDimension(R.styleable.BrightRadioView_brTextSize, 0.0F);
        // A size of 0 means the attribute is absent, so the layout's own text sizes stay.
        if(textSize != 0.0F) {
            mHigh.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mMedium.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mLow.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        ta.recycle();
    }

    public BrightRadioView(Context context) {
        super(context);
        initView(context, null);
    }

    public BrightRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void onRadioButtonClicked(View view) {
        // 0 = high, 1 = medium, 2 = low
        int level = 0;
        switch (view.getId()) {
            case R.id.high:
                // Nothing needs to be done
                break;
            case R.id.medium:
                level = 1;
                break;
            case R.id.low:
                level = 2;
                break;
        }
        // Example: stored level 0 and medium clicked gives level 1, which differs, so the listener
        // gets 1. A second click on medium gives 1 again and no call. An id not listed above falls
        // through as level 0.
        if (valueChangeListener != null && level != brightLevel) {
            valueChangeListener.onBrightChanged(level);
        }
        brightLevel = level;
    }

    public void setOnClickListener(final ClickCallback callback) {
    }

    public void setOnValueChangeListener(OnBrightChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setBright(int brightLevel) {
        // Storing the level first makes a later user click on the same button count as no change.
        this.brightLevel = brightLevel;
        RadioButton activeRadioButton;
        switch (brightLevel) {
            case 1:
                activeRadioButton = mMedium;
                break;
            case 2:
                activeRadioButton = mLow;
                break;
            // Any value other than 1 or 2 checks high, while the stored level keeps the value
            // given. For example, setBright(5) checks high but stores 5, so a later click on high
            // still reports 0.
            default:
                activeRadioButton = mHigh;
        }
        // RadioButton.toggle only checks an unchecked button and never unchecks one. It does not
        // go through the click handler, so no listener call follows.
        activeRadioButton.toggle();
    }

    public interface ClickCallback {
    }

    public interface OnBrightChangeListener {
        void onBrightChanged(int level);
    }
}
