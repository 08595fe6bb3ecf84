// Stand-in for tubb's SwipeHorizontalMenuLayout (com.tubb.smrv, SwipeMenuRecyclerView), which no
// registry here serves. A row whose content child (id smContentView) slides aside on a horizontal swipe to
// reveal the menu child found by id smMenuViewRight; the app calls only smoothCloseMenu.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dorvevex.holofan.R;

public class SwipeHorizontalMenuLayout extends FrameLayout {

    private static final int DEFAULT_DURATION = 250;

    private final Scroller scroller;
    private final int touchSlop;
    private View menuRight;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        // Only the right menu is looked up, and scrolling is held between 0 and its width, so a
        // child with id smMenuViewLeft is never revealed; the library's SwipeHorizontalMenuLayout
        // also opens a left menu by a rightward swipe.
        super.onFinishInflate();
        menuRight = findViewById(R.id.smMenuViewRight);
    }

    /**
     * Closes an open menu over duration ms, at once for 0; a closed row stays as it is.
     */
    public void smoothCloseMenu(int duration) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        int scrollX = getScrollX();
        if (scrollX == 0) {
            return;
        }
        if (duration <= 0) {
            scrollTo(0, 0);
            return;
        }
        scroller.startScroll(scrollX, 0, -scrollX, 0, duration);
        postInvalidateOnAnimation();
    }

    public void smoothCloseMenu() {
        smoothCloseMenu(DEFAULT_DURATION);
    }

    private void smoothOpenMenu(int targetScrollX) {
        int scrollX = getScrollX();
        scroller.startScroll(scrollX, 0, targetScrollX - scrollX, 0, DEFAULT_DURATION);
        postInvalidateOnAnimation();
    }

    private int menuWidth(View menu) {
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu sits just outside the row, revealed by scrolling it.
        int width = right - left;
        if (menuRight != null) {
            menuRight.layout(width, menuRight.getTop(), width + menuRight.getMeasuredWidth(), menuRight.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfSwiping(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfSwiping(ev)) {
                    float x = ev.getX();
                    int scrollX = (int) (getScrollX() + lastX - x);
                    scrollX = Math.max(0, Math.min(menuWidth(menuRight), scrollX));
                    scrollTo(scrollX, 0);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A menu more than half shown opens, otherwise the row closes.
                    int scrollX = getScrollX();
                    if (menuRight != null && scrollX > menuWidth(menuRight) / 2) {
                        smoothOpenMenu(menuWidth(menuRight));
                    } else {
                        smoothCloseMenu();
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A touch that never became a swipe is a tap on the row.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startDragIfSwiping(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
