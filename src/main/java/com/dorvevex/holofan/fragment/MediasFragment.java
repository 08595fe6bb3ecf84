/*
 * Hosts the media tabs behind a storage permission check. onAttach stores the activity and makes
 * the CompositeDisposable before onCreateView asks for write and read storage access. On a grant
 * the prompt is hidden and a fresh start clicks the cloud tab; on a denial the prompt and a toast
 * are shown. Tabs are child fragments tagged with their button id. The tab whose id is checkId is
 * hidden, and the clicked one is added the first time and shown after that.
 */
package com.dorvevex.holofan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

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

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.dorvevex.holofan.R;

import io.reactivex.disposables.CompositeDisposable;

public class MediasFragment extends Fragment {

    public Unbinder unbinder;
    /**
     * Id of the tab now shown, or -1 when none is, in which case the next click hides nothing. It
     * is saved under the checkId key.
     */
    public int checkId;
    public CompositeDisposable disposables;
    public Activity activity;

    public RadioButton mMediaCloud;
    public TextView mRequestPermission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medias, container, false);
        unbinder = ButterKnife.bind(this, view);

        disposables.add(new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        mRequestPermission.setVisibility(View.GONE);

                        // A null bundle means a first start, so the cloud tab is opened. After a
                        // restore, only checkId is read back and no click is made.
                        if (savedInstanceState == null) {
                            checkId = -1;
                            // checkId is reset before the click, so onSegmentedGroupClicked hides
                            // nothing and just adds or shows the cloud tab.
                            mMediaCloud.performClick();
                        }
                        else {
                            checkId = savedInstanceState.getInt("checkId");
                        }
                    }
                    else {
                        mRequestPermission.setVisibility(View.VISIBLE);
                        app.util.AppUtils.showToast(R.string.all_toast_please_grant_permission);
                    }
                }));
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        unbinder.unbind();
    }

    public void onPermissionResult(Boolean granted) {
        if (!granted) {
            mRequestPermission.setVisibility(View.VISIBLE);
            app.util.AppUtils.showToast(R.string.all_toast_please_grant_permission);
        }
        else {
            // Nothing is selected while the prompt shows, so the cloud tab is set up as on a first grant.
            mRequestPermission.setVisibility(View.GONE);
            checkId = -1;
            mMediaCloud.performClick();
        }
    }

    public void onSegmentedGroupClicked(RadioButton childView) {
        int clickedId = childView.getId();
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The tag is the button id as text, so a second click on the same tab finds the existing
        // fragment instead of adding another.
        Fragment currentFragment = manager.findFragmentByTag(String.valueOf(clickedId));
        if (checkId != -1) {
            Fragment previousFragment = manager.findFragmentByTag(String.valueOf(checkId));
            // Hides the previously checked fragment
            transaction.hide(previousFragment);
        }

        if (currentFragment == null) {
            if (clickedId == R.id.media_cloud) {
                currentFragment = new MediaCloudFragment();
            }

            transaction.add(R.id.media_content, currentFragment, String.valueOf(clickedId));
        }
        else {
            // Shows the already added fragment
            transaction.show(currentFragment);
        }

        transaction.commit();
        // Recorded after commit so the next click hides this tab.
        checkId = clickedId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        // Made here rather than in onCreateView, so the request from the view and the retry from
        // the prompt share one container that lasts until onDetach.
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        disposables.dispose();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("checkId", checkId);
    }
}
