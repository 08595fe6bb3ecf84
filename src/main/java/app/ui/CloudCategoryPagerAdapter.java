package app.ui;

import a.b.g.a.g_2;
import a.b.g.a.l_2;
import a.b.g.a.s;

import android.os.Bundle;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.fragment.MediaCloudFragment;
import com.dorvevex.holofan.fragment.MediaCloudListFragment;
import com.dorvevex.holofan.model.CloudCategory;

import java.util.List;

/**
 * One page per category; positions must be 0 to size - 1.
 */
public class CloudCategoryPagerAdapter extends s {

    public final List categories;

    public CloudCategoryPagerAdapter(MediaCloudFragment fragment, l_2 fm, List categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public int a() {
        return categories.size();
    }

    @Override
    public CharSequence a(int position) {
        // The title is name when isChinese() is true, and name_en otherwise.
        return App.instance.isChinese() ? ((CloudCategory) categories.get(position)).name : ((CloudCategory) categories.get(position)).name_en;
    }

    @Override
    public g_2 b(int position) {
        int categoryId = ((CloudCategory) this.categories.get(position)).id;
        // A new fragment is built on every call. With three categories, position 2 gets the third
        // category's id.
        g_2 fragment = new MediaCloudListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        fragment.k(args);
        return fragment;
    }
}
