/*
 * Item decoration for a grid RecyclerView that uses one Drawable to reserve and paint a gap under
 * each item and to its right. getItemOffsets shares the divider width across the columns. onDraw
 * then paints the horizontal strips, followed by the vertical strips, into that space beneath the
 * items.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public final Drawable divider;

    public DividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    // Item offsets: spreads the divider width evenly over the grid columns
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager. The column comes from position % span, which
        // assumes every item takes a single span.
        final int columnCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        final int itemPosition = parent.getLayoutManager().getPosition(view);

        final int dividerWidth = divider.getIntrinsicWidth();

        final int column = itemPosition % columnCount;

        // Worked example with width 12 and 3 columns. Column 0 gets left 0 and right 8, column 1
        // gets 4 and 4, and column 2 gets 8 and 0. Each item therefore loses 8 pixels in total, so
        // all cells stay equally wide.
        final int left = dividerWidth * column / columnCount;
        final int right = dividerWidth - dividerWidth * (column + 1) / columnCount;
        final int top = 0;
        // The intrinsic width is also used as the vertical gap under each row, while onDraw paints
        // only the intrinsic height.
        final int bottom = dividerWidth;

        outRect.set(left, top, right, bottom);
    }

    // Draws a divider below and a divider to the right of each child
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int dividerLeft = child.getLeft() - params.leftMargin;
            // The strip is extended by the divider width so that it also fills the corner where it
            // meets the vertical divider on the right.
            final int dividerRight = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int dividerTop = child.getBottom() + params.bottomMargin;
            final int dividerBottom = dividerTop + divider.getIntrinsicHeight();
            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(canvas);
        }

        final int childCountV = parent.getChildCount();
        for (int i = 0; i < childCountV; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();


            final int dividerTop = child.getTop() - params.topMargin;
            final int dividerBottom = child.getBottom() + params.bottomMargin;
            // The vertical strip starts at the child's right edge plus its margin and spans the
            // child's full height, including its top and bottom margins.
            final int dividerLeft = child.getRight() + params.rightMargin;
            final int dividerRight = dividerLeft + divider.getIntrinsicWidth();
            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(canvas);
        }
    }
}
