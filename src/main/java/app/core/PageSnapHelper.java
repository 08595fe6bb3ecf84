/*
 * A LinearSnapHelper that snaps pages to the start edge of the RecyclerView instead of the
 * superclass's centre. findSnapView picks the orientation helper for the layout manager's scroll
 * axis and passes it to findSnapViewFor, which chooses either the first visible item or the next
 * one. calculateDistanceToFinalSnap then gives the offset from that item's decorated start to the
 * padded start. Both helpers are created lazily and cached in public fields that the two paths
 * share.
 */
package app.core;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PageSnapHelper extends LinearSnapHelper {
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {

        // Index 0 is set only when canScrollHorizontally() is true, and index 1 only when canScrollVertically() is true; the other stays
        // 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            // The helper is created on first use because the layout manager is only available at
            // this point.
            if (this.horizontalHelper == null) {
                this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            // For example, a view starting at 30 with a start padding of 10 gives 20, a forward
            // scroll of 20 pixels that lines its edge up with the padding.
            out[0] = this.horizontalHelper.getDecoratedStart(targetView) - this.horizontalHelper.getStartAfterPadding();
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (this.verticalHelper == null) {
                this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            out[1] = this.verticalHelper.getDecoratedStart(targetView) - this.verticalHelper.getStartAfterPadding();
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        // Only a LinearLayoutManager gets start snapping; any other manager falls back to the
        // superclass's centre snapping.
        if(layoutManager instanceof LinearLayoutManager) {
            OrientationHelper helper;
            // A manager that scrolls in neither direction also gets the vertical helper.
            if (layoutManager.canScrollHorizontally())
                helper = horizontalHelper == null ? (
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)) :
                    horizontalHelper;
            else
                helper = verticalHelper == null ? (
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)) :
                    verticalHelper;
            return findSnapViewFor(layoutManager, helper);
        }
        return super.findSnapView(layoutManager);
    }

    public final View findSnapViewFor(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {

        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int pos = linearLayoutManager.findFirstVisibleItemPosition();
            // When the last item is already fully visible there is nothing left to page to, and
            // returning null means no snap is performed.
            boolean isLastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1;
            // pos is -1 when there is no visible item.
            if (pos == -1 || isLastItem) {
                return null;
            }
            View currentView = layoutManager.findViewByPosition(pos);
            // The current view wins when getDecoratedEnd is at least half of getDecoratedMeasurement and above zero.
            // With a measurement of 100, an end of 50 keeps it, while 40 moves on to pos + 1.
            if (helper.getDecoratedEnd(currentView) >= helper.getDecoratedMeasurement(currentView) / 2 && helper.getDecoratedEnd(currentView) > 0) {
                return currentView;
            } else {
                // No next view is returned when findLastCompletelyVisibleItemPosition() equals the last index.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    // findViewByPosition returns null if pos + 1 is not laid out, which also
                    // results in no snap.
                    return layoutManager.findViewByPosition(pos + 1);
                }
            }
        }
        // This line is reached only for managers that are not linear, and it calls the
        // superclass's findSnapView rather than this class's override.
        return super.findSnapView(layoutManager);
    }

}
