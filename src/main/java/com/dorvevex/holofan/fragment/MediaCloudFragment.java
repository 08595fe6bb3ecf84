package com.dorvevex.holofan.fragment;

import a.b.g.a.g_2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.network.ApiClient;
import app.network.error.ErrorHandler;
import app.ui.CloudCategoryListType;
import app.ui.CloudCategoryPagerAdapter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import c.h.a.e0.b_2;
import c.h.a.j_2;
import c.h.a.p;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;

import f.a.n.a_2;

import i.e0;
import i.w;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MediaCloudFragment extends g_2 {

    public Unbinder unbinder;
    public a_2 disposables;

    public TextView mIndication;
    public TabLayout mCategoriesLayout;
    public ViewPager mViewPager;

    /**
     * Disposes pending requests before unbinding, so no response callback writes to the view
     * fields that unbind sets to null.
     */
    @Override
    public void V() {
        H = true;
        disposables.a();
        unbinder.unbind();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_cloud, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new a_2 is made on each view creation, because V calls a() on the previous one.
        disposables = new a_2();
        // Must come after the bind and the a_2 above, because it writes mIndication and adds to
        // disposables.
        loadCategories();
        return view;
    }

    public void loadCategories() {
        mIndication.setText(R.string.all_loading);
        e0 payload = e0.a(w.a("application/json; charset=utf-8"),"{\"deivceid\":\"" + App.instance.getDeviceId() + "\"}");
        disposables.c(ApiClient.getCloudService().getCategories(payload)
        .a(error -> {
            mIndication.setVisibility(View.VISIBLE);
            mIndication.setText(R.string.all_indication_network_error_click_for_retry);
        })
        .a(f.a.m.b.a_2.a())
        .b(f.a.s.b_2.b())
        .a(value -> {
                    JSONObject root = new JSONObject(value);
                    JSONObject data = new JSONObject(root.optString("data"));
                    // Each successful categories response overwrites the shared App.token.
                    App.token = data.optString("token");
                    String types = data.optString("types");
                    j_2 gson = new j_2();
                    Type type = new CloudCategoryListType(this).b;
                    Object parsed = null;
                    // Parse the "types" JSON string into the category list
                    if (types != null) {
                        c.h.a.e0.a_2 reader = gson.a(new StringReader(types));
                        boolean lenient = reader.q();
                        boolean isEmpty = true;
                        // The reader is lenient only for this parse; finally restores whatever it
                        // was before.
                        reader.c_4 = true;
                        try {
                            reader.A();
                            isEmpty = false;
                            parsed = gson.a(new c.h.a.d0.a_2(type)).a(reader);
                        } catch (EOFException e) {
                            // An EOF before the first token leaves parsed null instead of failing.
                            // An EOF after reading starts is wrapped and rethrown.
                            if (!isEmpty) {
                                throw new c.h.a.w(e);
                            }
                        } catch (IllegalStateException e) {
                            throw new c.h.a.w(e);
                        } catch (IOException e) {
                            throw new c.h.a.w(e);
                        } finally {
                            reader.c_4 = lenient;
                        }
                        // Only after a value was read: anything left in "types" after it is
                        // rejected.
                        if (parsed != null) {
                            try {
                                if (reader.A() != b_2.END_DOCUMENT) {
                                    throw new p("JSON document was not fully consumed.");
                                }
                            } catch (c.h.a.e0.d_2 e) {
                                throw new c.h.a.w(e);
                            } catch (IOException e) {
                                throw new p(e);
                            }
                        }
                    }
                    List categories = (List) parsed;
                    // An empty list shows the no-data text and leaves the pager and tabs
                    // untouched.
                    if (categories.size() == 0) {
                        mIndication.setVisibility(View.VISIBLE);
                        mIndication.setText(R.string.media_cloud_indication_retrieve_no_data);
                    }
                    else {
                        mIndication.setVisibility(View.GONE);
                        // The pager and tab strip are only set up when at least one category came
                        // back.
                        mViewPager.setAdapter(new CloudCategoryPagerAdapter(this, this.s, categories));
                        mCategoriesLayout.setupWithViewPager(mViewPager);
                    }
                },
                new ErrorHandler()
        ));
    }
}
