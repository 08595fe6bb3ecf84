/*
 * A LinearLayoutManager that catches an IndexOutOfBoundsException thrown while laying out children
 * and logs it instead of letting it propagate; the fragment argument is not kept.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorvevex.holofan.fragment.DevicePreviewFragment;

import timber.log.Timber;

public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(DevicePreviewFragment devicePreviewFragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.e("meet a IOOBE in RecyclerView");
        }
    }
}
