package app.ui;

import a.b.h.g.c_2;

import com.dorvevex.holofan.fragment.MediaCloudListFragment;

import java.util.List;

public class ListDiffCallback extends c_2.b_2 {

    public final MediaCloudListFragment fragment;
    public final List list;

    public ListDiffCallback(MediaCloudListFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public int c() {
        // Sizes come from fragment.videos and from the given list.
        return fragment.videos.size();
    }

    @Override
    public int b() {
        return list.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // Both checks always return false, so no item pair is ever matched.
        return false;
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return false;
    }

}
