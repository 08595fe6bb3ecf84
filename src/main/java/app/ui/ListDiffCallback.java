/*
 * A DiffUtil callback that compares the fragment's current videos list with a new list. Both item
 * checks return false, so DiffUtil reports every old row as removed and every new row as inserted.
 */
package app.ui;

import android.support.v7.util.DiffUtil;

import com.dorvevex.holofan.fragment.MediaCloudListFragment;

import java.util.List;

public class ListDiffCallback extends DiffUtil.Callback {

    public final MediaCloudListFragment fragment;
    public final List list;

    public ListDiffCallback(MediaCloudListFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public int getOldListSize() {
        // This is read while DiffUtil.calculateDiff runs, so fragment.videos must still hold the
        // old data at that point.
        return fragment.videos.size();
    }

    @Override
    public int getNewListSize() {
        return list.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

}
