package app.core;

import android.support.v7.widget.RecyclerView;

import com.dorvevex.holofan.fragment.DevicePreviewFragment;

/**
 * Drag-to-reorder callback; each move and the final drop are reported to host.
 */
public class ReorderCallback extends a.b.h.i.b2.a_2.d_2 {

    public final ReorderHost host;

    public ReorderCallback(ReorderHost host) {
        this.host = host;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        // drag up and down, no swipe
        return 196611;
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.b0 viewHolder, RecyclerView.b0 target) {
        // Moves are allowed only between holders whose g values are equal; otherwise nothing is
        // reported.
        if (viewHolder.g != target.g) {
            return false;
        }
        host.onItemMove(viewHolder.c(), target.c());
        return true;
    }

    @Override
    public void b(RecyclerView.b0 viewHolder, int direction) {
    }

    @Override
    public void a(RecyclerView.b0 viewHolder, int actionState) {
        // Any nonzero action state requires host to be a DevicePreviewFragment.PlaylistAdapter, or
        // this cast throws.
        if (actionState != 0) {
            ((DevicePreviewFragment.PlaylistAdapter) host).onItemMoved(viewHolder.c());
        }
        super.a(viewHolder, actionState);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        // The superclass runs first; host hears about the drop afterwards.
        super.a(recyclerView, viewHolder);
        host.onItemDropped(viewHolder.c());
    }
}
