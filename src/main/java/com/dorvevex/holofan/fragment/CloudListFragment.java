/*
 * Shows a three-column grid of cloud files recorded in the local database, and reloads it each
 * time the fragment resumes. onLazyLoad reads every CloudFile row on an io thread and filters
 * them. On the main thread it replaces the contents of the shared files list that the adapter
 * reads. Tapping a thumbnail returns the chosen file to the host activity as its result and
 * finishes that activity. Pending loads are disposed on pause, and the bound views are released in
 * onDestroyView.
 */
package com.dorvevex.holofan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import app.core.DividerDecoration;
import app.network.error.ErrorHandler;
import app.ui.LazyLoadFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.model.CloudFile;
import com.dorvevex.holofan.model.CloudFileDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudListFragment extends LazyLoadFragment {

    public Activity activity;
    public TextView mIndication;
    public RecyclerView mMediaListView;
    public SwipeRefreshLayout mRefresh;

    public CloudListAdapter adapter;

    public List<CloudFile> files;

    public CompositeDisposable subscriptions;

    public CloudFileDao cloudFileDao;

    public Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or the cast throws. It is kept for the grid layout
        // manager, thumbnail loading and finishing the host.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created once and only ever modified in place, so the adapter and every load
        // share the same instance.
        files = new ArrayList<>();
        subscriptions = new CompositeDisposable();
        cloudFileDao = App.instance.getDaoSession().getCloudFileDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_media_cloud_list, container, false);
        // Binding fills mMediaListView and the other view fields, so it has to run before the list
        // is configured below.
        unbinder = ButterKnife.bind(this, contentView);
        adapter = new CloudListAdapter();
        mMediaListView.setAdapter(adapter);
        Drawable drawable = getResources().getDrawable(R.drawable.image_divider);
        DividerDecoration decoration = new DividerDecoration(drawable);
        mMediaListView.addItemDecoration(decoration);
        // A vertical grid with three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        mMediaListView.setLayoutManager(gridLayoutManager);
        return contentView;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The query and the file checks run off the main thread. Filtering works on a copy, so the
        // list returned by loadAll is never modified.
        subscriptions.add(Observable.fromCallable(() -> {
            List<CloudFile> loaded = cloudFileDao.loadAll();
            List<CloudFile> results = new ArrayList<>();
            // A null result from loadAll yields an empty list rather than an error.
            if (loaded != null) {
                results.addAll(loaded);
                // Keep only files that were saved and still exist locally
                for (Iterator<CloudFile> iterator = results.iterator(); iterator.hasNext(); ) {
                    CloudFile file = iterator.next();
                    File localFile = new File(file.getFileUrl());
                    if (!localFile.exists() || file.getSaveStatus() == 0) iterator.remove();
                }
            }
            return results;
        }
        ).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> {
                    // This runs on the main thread. The whole list is replaced and the adapter is
                    // told that everything changed.
                    files.clear();
                    files.addAll(list);
                    adapter.notifyDataSetChanged();
                }, new ErrorHandler()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a fresh load, so files saved while the fragment was paused appear
        // when the user returns.
        onLazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() disposes pending loads but leaves the container usable for the next onLazyLoad
        // call.
        subscriptions.clear();
    }

    /**
     * The adapter reads the enclosing fragment's files list directly instead of keeping its own
     * copy.
     */
    public class CloudListAdapter extends RecyclerView.Adapter {
        public CloudListAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_file_cloud, parent, false);
            return new CloudViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CloudViewHolder viewHolder = (CloudViewHolder) holder;
            CloudFile file = files.get(position);
            viewHolder.durationText.setText(getString(R.string.all_video_duration, file.getDuration()));
            // The Chinese name is shown when the app reports Chinese, and the English name
            // otherwise.
            if (App.instance.isChinese()) viewHolder.nameText.setText(file.getFileName());
            else viewHolder.nameText.setText(file.getFileName_en());
            AppUtils.with(activity).load(file.getThumbnail()).into(viewHolder.thumbnailView);

            // The listener is set on every bind and captures the file at this position, so a
            // recycled holder always returns its current item.
            viewHolder.thumbnailView.setOnClickListener(v->{
                // The CloudFile goes into the result intent as an extra under the action and key
                // shown, and the host activity is then finished.
                getActivity().setResult(Activity.RESULT_OK, new Intent("com.dorvevex.3ddisplay.action.SELECT_MEDIA_FILE")
                        .putExtra("com.dorvevex.3ddisplay.extra.MEDIA_FILE", file));
                activity.finish();
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public class CloudViewHolder extends RecyclerView.ViewHolder {
            public TextView durationText;
            public TextView nameText;
            public ImageView thumbnailView;

            public CloudViewHolder(View itemView) {
                super(itemView);
                durationText = itemView.findViewById(R.id.duration);
                nameText = itemView.findViewById(R.id.description);
                thumbnailView = itemView.findViewById(R.id.media);
            }
        }
    }

}
