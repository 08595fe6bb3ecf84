// Stand-in for MaterialRangeBar's RangeBar (com.appyvet.materialrangebar), which no registry here
// serves. Only the members the app's edit fragments call: one pin (seek mode) or two pins over ticks,
// moved by code or by touch; the mode and tick range come from the app's RangeBar attributes.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dorvevex.holofan.R;

public class RangeBar extends View {

    /**
     * Called whenever a pin moves to another tick, by code or by touch.
     */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    /**
     * Gives the text shown and reported for a tick.
     */
    public interface OnRangeBarTextListener {
        String getPinValue(RangeBar rangeBar, int tickIndex);
    }

    private final boolean isRangeBar;
    private float tickStart;
    private float tickEnd;
    private float tickInterval;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;
    private OnRangeBarTextListener pinTextListener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pinRadius;
    private final float tickRadius;
    private boolean draggingLeft;
    private boolean dragging;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar, defStyleAttr, 0);
        isRangeBar = a.getBoolean(R.styleable.RangeBar_rangeBar, true);
        tickStart = a.getFloat(R.styleable.RangeBar_tickStart, 0);
        tickEnd = a.getFloat(R.styleable.RangeBar_tickEnd, 5);
        tickInterval = a.getFloat(R.styleable.RangeBar_tickInterval, 1);
        a.recycle();
        leftIndex = 0;
        rightIndex = getTickCount() - 1;

        pinRadius = dp(10);
        tickRadius = dp(2);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(dp(2));
        pinPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        textPaint.setColor(pinPaint.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setPinTextListener(OnRangeBarTextListener pinTextListener) {
        this.pinTextListener = pinTextListener;
        invalidate();
    }

    /**
     * Sets the last tick's value; pins beyond it move back onto it.
     */
    public void setTickEnd(float tickEnd) {
        // Any end is accepted here and pins are only pulled back onto the last tick.
        // MaterialRangeBar instead throws IllegalArgumentException when the new end leaves fewer
        // than two ticks.
        this.tickEnd = tickEnd;
        int last = getTickCount() - 1;
        rightIndex = Math.min(rightIndex, last);
        leftIndex = Math.min(leftIndex, rightIndex);
        invalidate();
    }

    /**
     * Moves both pins onto the ticks of these values.
     *
     * @throws IllegalArgumentException when a value lies outside tickStart..tickEnd
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        checkValue(leftPinValue);
        checkValue(rightPinValue);
        leftIndex = indexOf(leftPinValue);
        rightIndex = indexOf(rightPinValue);
        invalidate();
        notifyChange();
    }

    /**
     * Moves the pin of a seek bar (the right one) onto the tick of this value.
     *
     * @throws IllegalArgumentException when the value lies outside tickStart..tickEnd
     */
    public void setSeekPinByValue(float value) {
        checkValue(value);
        rightIndex = indexOf(value);
        invalidate();
        notifyChange();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    private int getTickCount() {
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    private int indexOf(float value) {
        return (int) ((value - tickStart) / tickInterval);
    }

    private void checkValue(float value) {
        if (value < tickStart || value > tickEnd) {
            throw new IllegalArgumentException("Pin value " + value + " is out of bounds " + tickStart + ".." + tickEnd);
        }
    }

    /**
     * The text of a tick: from the pin text listener, else the tick's value, whole numbers without ".0".
     */
    private String getPinValue(int tickIndex) {
        if (pinTextListener != null) {
            return pinTextListener.getPinValue(this, tickIndex);
        }
        float value = tickStart + tickIndex * tickInterval;
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getPinValue(leftIndex), getPinValue(rightIndex));
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float lineLeft() {
        return getPaddingLeft() + pinRadius;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - pinRadius;
    }

    private float tickX(int index) {
        int segments = Math.max(getTickCount() - 1, 1);
        return lineLeft() + (lineRight() - lineLeft()) * index / segments;
    }

    private int nearestIndex(float x) {
        int segments = Math.max(getTickCount() - 1, 1);
        float fraction = (x - lineLeft()) / (lineRight() - lineLeft());
        int index = Math.round(fraction * segments);
        return Math.max(0, Math.min(getTickCount() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (pinRadius * 2 + textPaint.getTextSize() * 2 + dp(8)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - pinRadius - dp(4);
        canvas.drawLine(lineLeft(), y, lineRight(), y, linePaint);
        int count = getTickCount();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(tickX(i), y, tickRadius, linePaint);
        }
        if (isRangeBar) {
            drawPin(canvas, leftIndex, y);
        }
        drawPin(canvas, rightIndex, y);
    }

    private void drawPin(Canvas canvas, int index, float y) {
        float x = tickX(index);
        canvas.drawCircle(x, y, pinRadius, pinPaint);
        canvas.drawText(getPinValue(index), x, y - pinRadius - dp(4), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int index = nearestIndex(event.getX());
                // The pin nearer to the touch is taken; a seek bar has only the right one.
                draggingLeft = isRangeBar
                        && Math.abs(index - leftIndex) < Math.abs(index - rightIndex)
                        || isRangeBar && index < leftIndex;
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                movePin(index);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    movePin(nearestIndex(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the dragged pin, never past the other one.
     */
    private void movePin(int index) {
        if (draggingLeft) {
            index = Math.min(index, rightIndex);
            if (index == leftIndex) {
                return;
            }
            leftIndex = index;
        } else {
            if (isRangeBar) {
                index = Math.max(index, leftIndex);
            }
            if (index == rightIndex) {
                return;
            }
            rightIndex = index;
        }
        invalidate();
        notifyChange();
    }
}
