/*
 * Assigns CloudListFragment's indication text, media list and swipe-refresh views from the
 * inflated layout. Each lookup fails if the id is missing or the view has another type. unbind
 * nulls the three fields and can run only once.
 */
package com.dorvevex.holofan.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class CloudListFragment_ViewBinding implements Unbinder {
    public CloudListFragment target;

    public CloudListFragment_ViewBinding(CloudListFragment target, View source) {
        this.target = target;

        target.mIndication = Utils.findRequiredViewAsType(source, R.id.indication, "field 'mIndication'", TextView.class);
        target.mMediaListView = Utils.findRequiredViewAsType(source,
                R.id.media_list, "field 'mMediaListView'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source,
                R.id.swipe_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CloudListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of nulling the fields of a
        // fragment whose bindings are already released.
        this.target = null;

        target.mIndication = null;
        target.mMediaListView = null;
        target.mRefresh = null;
    }
}
