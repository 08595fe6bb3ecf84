package com.dorvevex.holofan.activity;

import a.b.g.a.b_2;
import a.b.g.a.u;
import a.b.h.a.l_2;

import android.os.Bundle;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.fragment.CloudListFragment;

/**
 * 云平台列表
 */
public class CloudActivity extends l_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because the fragment below is placed into media_content,
        // which this layout supplies.
        setContentView(R.layout.activity_cloud);


        // 将CloudListFragment添加进media_content
        u transaction = h().a();
        CloudListFragment mediaEditFragment = new CloudListFragment();
        String tag = CloudListFragment.class.getName();
        b_2 record = (b_2) transaction;
        // The fragment is registered under its class name, so the same name can be used to look it
        // up later.
        record.a(R.id.media_content, mediaEditFragment, tag, 1);
        record.a();
    }

}
