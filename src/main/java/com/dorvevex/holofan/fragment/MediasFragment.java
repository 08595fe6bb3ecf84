package com.dorvevex.holofan.fragment;

import a.b.g.a.b_2;
import a.b.g.a.g_2;
import a.b.g.a.l_2;
import a.b.g.a.u;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import c.l.a.c_2;

import com.dorvevex.holofan.R;

import f.a.n.a_2;

public class MediasFragment extends g_2 {

    public Unbinder unbinder;
    public int checkId;
    public a_2 disposables;
    public Activity activity;

    public RadioButton mMediaCloud;
    public TextView mRequestPermission;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medias, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Asks for both storage permissions on each view creation. The tabs are only set up once
        // both are granted.
        disposables.c(new c_2(activity).a(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .b(granted -> {
                    if (granted) {
                        mRequestPermission.setVisibility(View.GONE);

                        // On the first creation, -1 means nothing is selected yet, so the
                        // simulated click adds the cloud page without hiding any.
                        if (savedInstanceState == null) {
                            checkId = -1;
                            mMediaCloud.performClick();
                        }
                        else {
                            // On recreation, checkId is restored from the saved state, so no tab
                            // is added again here.
                            checkId = savedInstanceState.getInt("checkId");
                        }
                    }
                    else {
                        mRequestPermission.setVisibility(View.VISIBLE);
                        a.b.b.i.i.d_2.c(R.string.all_toast_please_grant_permission);
                    }
                }));
        return view;
    }

    @Override
    public void V() {

        H = true;
        unbinder.unbind();
    }

    public void onPermissionResult(Boolean granted) {
        if (!granted) {
            mRequestPermission.setVisibility(View.VISIBLE);
            a.b.b.i.i.d_2.c(R.string.all_toast_please_grant_permission);
        }
    }

    public void onSegmentedGroupClicked(RadioButton childView) {
        int checkedId = childView.getId();
        l_2 manager = l();
        u transaction = manager.a();

        // Fragments are tagged with their radio button id. A repeated click finds the existing one
        // and shows it instead of adding another.
        g_2 currentFragment = manager.a(String.valueOf(checkedId));
        if (checkId != -1) {
            g_2 checkFragment = manager.a(String.valueOf(checkId));
            // Op 4 hides the previously checked fragment
            ((b_2) transaction).a(new b_2.a_2(4, checkFragment));
        }

        if (currentFragment == null) {
            if (checkedId == R.id.media_cloud) {
                currentFragment = new MediaCloudFragment();
            }

            ((b_2) transaction).a(R.id.media_content, currentFragment, String.valueOf(checkedId), 1);
        }
        else {
            // Op 5 shows the already added fragment
            ((b_2) transaction).a(new b_2.a_2(5, currentFragment));
        }

        transaction.a();
        // Updated after commit, so the next click hides this fragment.
        checkId = checkedId;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Set at attach, before view creation and the permission request use them.
        this.activity = g();
        this.disposables = new a_2();
    }

    @Override
    public void W() {
        H = true;
        disposables.a();
    }

    @Override
    public void d(Bundle outState) {
        // Saved so that recreation restores the selection instead of clicking the cloud tab again.
        outState.putInt("checkId", checkId);
    }
}
