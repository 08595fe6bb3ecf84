package app.core;

import a.b.h.i.a1;
import a.b.h.i.b1;
import a.b.h.i.c1;
import a.b.h.i.t0;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Helpers are created on first use and then reused for the rest of this instance's life.
 */
public class PageSnapHelper extends t0 {
    public c1 verticalHelper;
    public c1 horizontalHelper;

    @Override
    public int[] a(RecyclerView.LayoutManager layoutManager, View targetView) {

        // Index 0 is set only when a() is true, and index 1 only when b() is true; the other stays
        // 0.
        int[] out = new int[2];

        if (layoutManager.a()) {
            if (this.horizontalHelper == null) {
                this.horizontalHelper = new a1(layoutManager);
            }
            out[0] = this.horizontalHelper.d(targetView) - this.horizontalHelper.f();
        } else {
            out[0] = 0;
        }

        if (layoutManager.b()) {
            if (this.verticalHelper == null) {
                this.verticalHelper = new b1(layoutManager);
            }
            out[1] = this.verticalHelper.d(targetView) - this.verticalHelper.f();
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View a(RecyclerView.LayoutManager layoutManager) {

        // Only a LinearLayoutManager gets custom snapping; other layout managers use the
        // superclass rule.
        if(layoutManager instanceof LinearLayoutManager) {
            c1 helper;
            if (layoutManager.a())
                helper = horizontalHelper == null ? (
                    horizontalHelper = new a1(layoutManager)) :
                    horizontalHelper;
            else
                helper = verticalHelper == null ? (
                    verticalHelper = new b1(layoutManager)) :
                    verticalHelper;
            return findSnapViewFor(layoutManager, helper);
        }
        return super.a(layoutManager);
    }

    public final View findSnapViewFor(RecyclerView.LayoutManager layoutManager, c1 helper) {

        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int pos = linearLayoutManager.Q();
            boolean isLastItem = com.dorvevex.holofan.R() == layoutManager.j()-1;
            // A position of -1, or a true isLastItem check, gives no snap target.
            if (pos == -1 || isLastItem) {
                return null;
            }
            View currentView = layoutManager.d(pos);
            // The current view wins when helper.a is at least half of helper.b and above zero.
            // With b=100, a=50 keeps it, while a=40 moves on to pos + 1.
            if (helper.a(currentView) >= helper.b(currentView) / 2 && helper.a(currentView) > 0) {
                return currentView;
            } else {
                // No next view is returned when R() equals the last index.
                if (((LinearLayoutManager) layoutManager).R() == layoutManager.j() - 1) {
                    return null;
                } else {
                    return layoutManager.d(pos + 1);
                }
            }
        }
        return super.a(layoutManager);
    }

}
