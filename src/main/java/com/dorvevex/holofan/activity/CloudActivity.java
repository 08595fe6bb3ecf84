/*
 * Shows the cloud platform list screen. It sets the activity layout and, on first creation only,
 * adds a CloudListFragment into the media_content container.
 */
package com.dorvevex.holofan.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.fragment.CloudListFragment;

/**
 * 云平台列表
 */
public class CloudActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);


        // 将CloudListFragment添加进media_content
        // On a recreation with saved state the fragment manager has restored it already.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CloudListFragment cloudListFragment = new CloudListFragment();
            // Using the class name as the tag gives this fragment the same tag across every
            // recreation of the activity.
            String tag = CloudListFragment.class.getName();
            transaction.add(R.id.media_content, cloudListFragment, tag);
            transaction.commit();
        }
    }

}
