/*
 * A compound view shows an angle to one decimal place and has two buttons that step it by 0.5.
 * Pressing a button steps once at once, then an RxJava interval repeats the step every 100 ms on
 * the main thread until the finger lifts. Only then is the listener told the final angle. setValue
 * changes the angle from outside without telling the listener. initView must bind the views before
 * adjustAngle or setValue run, since both write to mDisplayValue.
 */
package com.dorvevex.holofan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorvevex.holofan.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * A view for adjusting the angle of hologram fan
 */

public class AngleView extends LinearLayout {

    public float angle;
    public TextView mDisplayValue;
    public Disposable timerDisposable;
    public OnValueChangeListener valueChangeListener;

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_angle, this);
        // Inflating with this as root returns this view, so the target is the AngleView itself.
        // Its binding fills mDisplayValue and routes the buttons' touches to onTouch.
        ButterKnife.bind(view, view);
    }

    public AngleView(Context context) {
        super(context);
        initView(context);
    }

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void adjustAngle(View view) {
        switch (view.getId()) {
            case R.id.left:
                // Steps of 0.5 are exact in float. Starting from 0, the angle reaches exactly
                // -179.5 after 359 left steps, and this check then stops it there. The right bound
                // works the same way at 180 after 360 steps.
                if (angle == -179.5f) {
                    return;
                }
                angle -= 0.5f;
                break;
            case R.id.right:
                if (angle == 180f) {
                    return;
                }
                angle += 0.5f;
        }
        // The pattern "0.0" always shows one decimal, for example 3 as "3.0" and -12.5 as "-12.5".
        mDisplayValue.setText(new DecimalFormat("0.0").format(angle));
    }

    /**
     * Shared by the left and right buttons; the view's id picks the direction. Returning true
     * keeps the gesture here so the ACTION_UP arrives. The listener hears only the final angle,
     * once per release, or per cancel when a parent takes the gesture.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels any repeat still running, so two timers never step the angle
                // at once.
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                adjustAngle(view);
                // keep adjusting while the button is held
                timerDisposable = Observable.interval(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> adjustAngle(view));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The repeat stops before the listener is told, so no later tick moves the angle
                // past the reported value.
                timerDisposable.dispose();
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(angle);
                }
                break;
        }
        return true;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setValue(float value) {
        angle = value;
        // Updates the display only and does not notify the listener.
        mDisplayValue.setText(new DecimalFormat("0.0").format(angle));
    }

    public interface OnValueChangeListener {
        void onValueChanged(float angle);
    }
}
