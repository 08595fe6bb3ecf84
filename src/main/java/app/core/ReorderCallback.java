/*
 * An ItemTouchHelper callback that lets a ReorderHost reorder rows by dragging. Long-press drag
 * and swipe are both turned off, so a drag must be started by calling ItemTouchHelper.startDrag.
 * Each step of a drag goes to onItemMove, a selection in any state other than idle goes to
 * onItemMoved, and the release goes to onItemDropped.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dorvevex.holofan.fragment.DevicePreviewFragment;

public class ReorderCallback extends ItemTouchHelper.Callback {

    public final ReorderHost host;

    public ReorderCallback(ReorderHost host) {
        this.host = host;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag up and down, no swipe
        return 196611;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Moves are allowed only between holders whose view types are equal; otherwise nothing is
        // reported.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true makes ItemTouchHelper treat the holder as moved to the target's position,
        // so the host is expected to reorder its data in onItemMove.
        host.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The host must be a DevicePreviewFragment.PlaylistAdapter for the cast below to succeed.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((DevicePreviewFragment.PlaylistAdapter) host).onItemMoved(viewHolder.getAdapterPosition());
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // This runs after the drop finishes; getAdapterPosition can be NO_POSITION if the item
        // left the adapter in the meantime.
        host.onItemDropped(viewHolder.getAdapterPosition());
    }
}
