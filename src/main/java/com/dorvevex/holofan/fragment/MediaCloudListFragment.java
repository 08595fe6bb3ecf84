/*
 * Lists the videos of one cloud category in a three-column grid and loads them page by page.
 * onCreate reads category_id and creates the list and the CompositeDisposable. onCreateView binds
 * the views and sets up refresh, adapter, divider and grid, and onLazyLoad starts the first load.
 * Each load posts category, page and a page size of 18, and puts the new items ahead of the
 * current ones. A DiffUtil result is then computed on the computation scheduler and applied on the
 * main thread.
 */
package com.dorvevex.holofan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.DividerDecoration;
import app.network.ApiClient;
import app.network.error.ErrorHandler;
import app.ui.LazyLoadFragment;
import app.ui.ListDiffCallback;
import app.util.AppUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.activity.MediaCloudPreviewActivity;
import com.dorvevex.holofan.model.CloudVideo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class MediaCloudListFragment extends LazyLoadFragment {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    public int categoryId;
    public Activity activity;
    public Unbinder unbinder;
    /**
     * Set once a reply holds fewer than 18 items and never reset, so from then on a pull to
     * refresh makes no request.
     */
    public boolean reachedEnd;
    /**
     * Sent as page. It grows by the number of items received, not by one.
     */
    public int page = 1;
    public VideoAdapter adapter;
    public CompositeDisposable disposables;
    /**
     * Shared with VideoAdapter. It is replaced only in the main-thread callback, after the diff
     * has been computed.
     */
    public List<CloudVideo> videos;

    public TextView mIndication;
    public RecyclerView mMediaListView;
    public SwipeRefreshLayout mRefresh;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMediaListView.removeOnScrollListener(null);
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_cloud_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        mRefresh.setColorSchemeResources(R.color.colorAccent);
        // A pull to refresh calls loadVideos, which asks for the next page rather than reloading
        // the first.
        mRefresh.setOnRefreshListener(this::loadVideos);
        adapter = new VideoAdapter();
        mMediaListView.setAdapter(adapter);

        Drawable drawable = getResources().getDrawable(R.drawable.image_divider);
        mMediaListView.addItemDecoration(new DividerDecoration(drawable));
        // activity was set in onAttach, which the framework calls before onCreateView.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
        mMediaListView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getInt("category_id");
        }
        videos = new ArrayList<>();
        // Created here rather than with the view, so pending loads last until onDestroy disposes them.
        disposables = new CompositeDisposable();
    }

    public final void loadVideos() {
        if (reachedEnd) {
            mRefresh.setRefreshing(false);
            mIndication.setVisibility(View.GONE);
            return;
        }

        mRefresh.setRefreshing(true);
        mIndication.setText(R.string.all_loading);
        // Example: categoryId 5 on the first load sends {"type":5,"page":1,"pagecount":18}.
        RequestBody payload = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),String.format("{\"type\":%1$d,\"page\":%2$d,\"pagecount\":%3$d}", categoryId, page, 18));
        disposables.add(ApiClient.getCloudService().listVideos(payload)
                .compose(AppUtils::unwrap)
                .doOnError(error -> {
                    mRefresh.setRefreshing(false);
                    mIndication.setVisibility(View.VISIBLE);
                    mIndication.setText(R.string.all_indication_network_error_click_for_retry);
                })
                .subscribe(value -> {
                            mRefresh.setRefreshing(false);
                            mIndication.setVisibility(View.GONE);
                            if (value.size() < 18) {
                                reachedEnd = true;
                            }
                            // Example: page starts at 1. A full reply of 18 moves it to 19, and a
                            // later reply of 7 moves it to 26 and sets reachedEnd.
                            page += value.size();
                            // The old items are appended after the new ones, so value becomes the
                            // full list to show, with the newest page first.
                            value.addAll(videos);
                            // videos is changed only in the main-thread callback, right before
                            // dispatchUpdatesTo, so the adapter's count and the changes it is told
                            // about stay in step.
                            disposables.add(Observable
                                    .fromCallable(() -> DiffUtil.calculateDiff(new ListDiffCallback(this, value)))
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        videos.clear();
                                        videos.addAll(value);
                                        result.dispatchUpdatesTo(adapter);
                                    }));
                        },
                        new ErrorHandler()
                ));
    }

    /**
     * Static accessor that VideoAdapter uses to load thumbnails with the host activity.
     */
    public static Activity getHostActivity(MediaCloudListFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once disposed, the container disposes anything added later at once. A new fragment
        // instance gets a new one in onCreate.
        disposables.dispose();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onLazyLoad() {
        try {
            // The indication is made visible first, and loadVideos then fills it with the loading
            // text.
            mIndication.setVisibility(View.VISIBLE);
            loadVideos();
        } catch (NullPointerException e) {
            // Ignored while the views are not bound.
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        @Override
        public     VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_file_cloud, parent, false);
            return new VideoViewHolder(view);
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public TextView durationView;
            public TextView descriptionView;
            public ImageView thumbnailView;

            public VideoViewHolder(View view) {
                super(view);
                durationView = view.findViewById(R.id.duration);
                descriptionView = view.findViewById(R.id.description);
                thumbnailView = view.findViewById(R.id.media);
            }
        }

       @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // Binds by position from videos, the same list whose size getItemCount reports.
            CloudVideo media = videos.get(position);
            holder.durationView.setText(MediaCloudListFragment.this.getString(R.string.all_video_duration, new Object[]{media.duration}));

            if (App.instance.isChinese()) {
                holder.descriptionView.setText(media.name);
            }
            else {
                holder.descriptionView.setText(media.name_en);
            }

            AppUtils.with(getHostActivity(MediaCloudListFragment.this)).load(media.thumbnail).into(holder.thumbnailView);
            // The whole video is passed as an extra to MediaCloudPreviewActivity. The lambda
            // captures the item bound now, and a rebind sets a new listener.
            holder.thumbnailView.setOnClickListener(view -> MediaCloudListFragment.this.startActivity(new Intent(activity, MediaCloudPreviewActivity.class)
                    .putExtra("com.xddzkj.rainbowifi.extra.MEDIA", media), null));
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
