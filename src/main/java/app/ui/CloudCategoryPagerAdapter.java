/*
 * A pager adapter with one page for each CloudCategory in the given list. Each page is titled with
 * the name in the current language and holds a new MediaCloudListFragment that receives the
 * category id as an argument.
 */
package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import android.os.Bundle;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.fragment.MediaCloudFragment;
import com.dorvevex.holofan.fragment.MediaCloudListFragment;
import com.dorvevex.holofan.model.CloudCategory;

import java.util.List;

public class CloudCategoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * This is a raw list whose elements must be CloudCategory instances, because every getter
     * casts them.
     */
    public final List categories;

    public CloudCategoryPagerAdapter(MediaCloudFragment fragment, FragmentManager fm, List categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The Chinese name is used when App reports a Chinese locale; otherwise name_en is used.
        return App.instance.isChinese() ? ((CloudCategory) categories.get(position)).name : ((CloudCategory) categories.get(position)).name_en;
    }

    @Override
    public Fragment getItem(int position) {
        int categoryId = ((CloudCategory) this.categories.get(position)).id;
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for this position,
        // so a new instance is created on each call.
        Fragment fragment = new MediaCloudListFragment();
        Bundle args = new Bundle();
        // The id is passed through the arguments bundle under "category_id" so that it survives
        // recreation of the fragment.
        args.putInt("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }
}
