/*
 * Shows cloud video categories as tabs. Each view creation binds the layout, starts a fresh
 * CompositeDisposable and posts the device identifier to the cloud service's listTypes call. From
 * the reply, a token goes into App.token and a types string becomes a list through Gson. An empty
 * list shows a no-data message; otherwise the ViewPager gets a CloudCategoryPagerAdapter and the
 * TabLayout follows it. onDestroyView disposes the request before unbinding.
 */
package com.dorvevex.holofan.fragment;

import android.support.v4.app.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.network.ApiClient;
import app.network.error.ErrorHandler;
import app.ui.CloudCategoryLoader;
import app.ui.CloudCategoryPagerAdapter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MediaCloudFragment extends Fragment {

    public Unbinder unbinder;
    public CompositeDisposable disposables;

    public TextView mIndication;
    public TabLayout mCategoriesLayout;
    public ViewPager mViewPager;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.dispose();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_cloud, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new CompositeDisposable is made on each view creation, because onDestroyView calls dispose() on the previous one.
        disposables = new CompositeDisposable();
        // Must come after the bind and the CompositeDisposable above, because it writes mIndication and adds to
        // disposables.
        loadCategories();
        return view;
    }

    public void loadCategories() {
        // Only the text is set here; the reply decides whether the indication stays visible.
        mIndication.setText(R.string.all_loading);
        RequestBody payload = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),"{\"deivceid\":\"" + App.instance.getDeviceIdentifier() + "\"}");
        // observeOn puts both the error lambda and the success lambda on the main thread, where
        // they change views, and subscribeOn runs the request on the IO scheduler.
        disposables.add(ApiClient.getCloudService().listTypes(payload)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(error -> {
            mIndication.setVisibility(View.VISIBLE);
            mIndication.setText(R.string.all_indication_network_error_click_for_retry);
        })
        .subscribeOn(Schedulers.io())
        .subscribe(value -> {
                    // data is read from the root as text and parsed a second time as its own
                    // object before token and types are read from it.
                    JSONObject root = new JSONObject(value);
                    JSONObject data = new JSONObject(root.optString("data"));
                    App.token = data.optString("token");
                    String types = data.optString("types");
                    Gson gson = new Gson();
                    // The list element type comes from CloudCategoryLoader's getType, so Gson
                    // builds a typed list from the types text.
                    Type type = new CloudCategoryLoader(this).getType();
                    Object parsed = null;
                    // Parse the "types" JSON string into the category list
                    if (types != null) {
                        parsed = gson.fromJson(types, type);
                    }
                    List categories = (List) parsed;
                    if (categories.size() == 0) {
                        mIndication.setVisibility(View.VISIBLE);
                        mIndication.setText(R.string.media_cloud_indication_retrieve_no_data);
                    }
                    else {
                        mIndication.setVisibility(View.GONE);
                        // The pages get getFragmentManager, the manager this fragment itself is
                        // in, not its child manager.
                        mViewPager.setAdapter(new CloudCategoryPagerAdapter(this, getFragmentManager(), categories));
                        mCategoriesLayout.setupWithViewPager(mViewPager);
                    }
                },
                new ErrorHandler()
        ));
    }
}
