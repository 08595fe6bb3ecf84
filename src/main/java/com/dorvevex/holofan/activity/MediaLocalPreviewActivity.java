/*
 * Lets the user page through a list of local media files passed in the intent, showing each page's
 * type, playback duration and position. It can also play the current page's frames or delete its
 * files. onCreate fills a pager from mediaFiles, and a page-change listener calls bindPage and
 * stops any running playback when the rounded scroll position changes. The play button finds the
 * current page view by its position tag and starts its ImagePlayView. Delete removes the media
 * folder and database row on an IO thread, then returns the deleted index as the result and
 * finishes. currentPlayView and isPlaying hold the playback state shared by onClick, onPause and
 * the page listener.
 */
package com.dorvevex.holofan.activity;

import app.util.AppUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import app.action.ErrorConsumer;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.model.MediaFile;
import com.dorvevex.holofan.view.ImagePlayView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

public class MediaLocalPreviewActivity extends AppCompatActivity {

    public ViewPager mViewPager;
    public TextView mIndicator;
    public TextView mType;
    public TextView mDuration;
    public ImageButton mPlayAndPause;

    /**
     * Pager positions are indices into this list, so its order decides the page order and the
     * deleted index.
     */
    public List<MediaFile> mediaFiles;
    /**
     * Each item's frames live in folderPath/<its folder name>.
     */
    public String folderPath;
    public PagerAdapter pagerAdapter;
    /**
     * Holds only the latest delete subscription, which onDestroy disposes.
     */
    public Disposable disposable;

    /**
     * The view last started from the play button. Page changes and onPause stop it, but the
     * reference is kept.
     */
    public ImagePlayView currentPlayView;
    /**
     * Set when playback starts; onClick uses it to choose between stopping and starting.
     */
    public boolean isPlaying = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_local_preview);
        ButterKnife.bind(this);

        folderPath = App.instance.getMediaFolder().getAbsolutePath();
        // Defaults to the first page when no index is passed.
        final int index = getIntent().getIntExtra("com.xddzkj.rainbowifi.extra.INDEX_TO_SHOW", 0);
        // A missing list extra gives null, which fails at size() on the next line.
        mediaFiles = getIntent().getParcelableArrayListExtra("com.xddzkj.rainbowifi.extra.MEDIA_LIST");

        mIndicator.setVisibility(mediaFiles.size() > 1 ? View.VISIBLE : View.GONE);


        pagerAdapter = new PreviewPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at the opening page, so scroll events that settle there cause no extra
            // rebind.
            public int currentPage = index;

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Rounding switches the labels once a drag passes halfway. For example, position 2
                // with offset 0.6 rounds to 3.
                int roundedPosition = Math.round(position + positionOffset);
                if (currentPage != roundedPosition) {
                    currentPage = roundedPosition;
                    bindPage(roundedPosition);
                    stopPlayingView();
                }
            }
        });

        mViewPager.setCurrentItem(index);
        // Bound directly because the listener only reacts to later position changes.
        bindPage(index);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.title_action:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(R.string.media_local_preview_dialog_delete_content);
                builder.negativeText(R.string.all_cancel);
                builder.positiveText(R.string.all_submit);
                builder.onPositive((dialog, which) -> disposable = Observable.fromCallable(() -> {
                    // The page is read when the callable runs, and that index travels through to
                    // the result.
                    int index = mViewPager.getCurrentItem();
                    MediaFile mediaFile = mediaFiles.get(index);

                    // Removes the item's whole frame folder before its database row.
                    AppUtils.deleteDir(new File(folderPath, mediaFile.getFolderName()));

                    App.instance.getDaoSession().getMediaFileDao().delete(mediaFile);
                    return index;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(index -> {
                    // intValue selects remove(int), so the item at that position is removed, not
                    // an Integer element.
                    mediaFiles.remove(index.intValue());
                    pagerAdapter.notifyDataSetChanged();
                    // finish with result
                    AppUtils.showToast(R.string.all_deleted);
                    // The caller receives the deleted position in the INDEX_DELETED extra.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("com.xddzkj.rainbowifi.extra.INDEX_DELETED", index.intValue()));
                    finish();
                }, ErrorConsumer.INSTANCE));
                builder.show();
                break;
            case R.id.play_and_pause:
                if (isPlaying) {
                    stopPlayingView();
                } else {
                    int index = mViewPager.getCurrentItem();
                    isPlaying = true;
                    mPlayAndPause.setImageResource(R.drawable.image_stop);
                    // Works because instantiateItem tags each page with its position, and
                    // findViewWithTag compares tags with equals. Only pages the pager has created
                    // can be found.
                    final View pageView = mViewPager.findViewWithTag(index);
                    currentPlayView = pageView.findViewById(R.id.image_play_view);
                    // Every callback is empty, so playback events are ignored here.
                    currentPlayView.setOnPlayStateChangedListener(new PlayerCallback() {
                        @Override public void onFrameDrawn(long paintedIndex) {

                        }

                        @Override public void onStop() {

                        }

                        @Override public void onPlayStarted() {

                        }

                        @Override public void onFrameChanged(long frameIndex) {

                        }
                    });

                    currentPlayView.startPlayback(15);
                }
                break;
        }
    }

    /**
     * Fills the labels for the page at newPage; the play button appears only for file type 2.
     */
    public final void bindPage(int newPage) {
        MediaFile image = mediaFiles.get(newPage);
        int typeHighLightColor = MediaFile.getFileTypeColor(this, image.getFileType());
        mType.setText(image.getFileTypeString());
        // Tints the shared label background with the type colour by multiplying.
        mType.getBackground().setColorFilter(typeHighLightColor, PorterDuff.Mode.MULTIPLY);
        mType.setTextColor(typeHighLightColor);
        mDuration.setText(image.getPlayDurationInSecond());
        // Shows a 1-based position, for example page 0 of 3 as "1 / 3"; Locale.ENGLISH keeps the
        // digits ASCII.
        mIndicator.setText(String.format(Locale.ENGLISH, "%d / %d", newPage + 1, mediaFiles.size()));
        mPlayAndPause.setVisibility(image.getFileType() == 2 ? View.VISIBLE : View.GONE);
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Detaches the page listener, so no scroll callback can reach bindPage after destroy.
        mViewPager.clearOnPageChangeListeners();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Stops frame playback whenever the screen leaves the foreground.
        stopPlayingView();
    }

    /**
     * Does nothing before the first play; the field is not cleared afterwards.
     */
    public final void stopPlayingView() {
        if (currentPlayView != null) {
            currentPlayView.stop();
        }
    }

    /**
     * What ImagePlayView reports during playback: the start, then each frame index.
     */
    public interface PlayerCallback extends ImagePlayView.OnPlayStateChangedListener {
        void onPlayStarted();

        void onFrameChanged(long frameIndex);
    }

    /**
     * Creates one page per MediaFile. The default getItemPosition keeps existing pages after
     * notifyDataSetChanged, and only the count changes.
     */
    public class PreviewPagerAdapter extends PagerAdapter {

        @Override public int getCount() {
            return mediaFiles.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own root view, as returned by instantiateItem.
            return view == object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the view is attached to the container below.
            final View imageContainer = LayoutInflater.from(MediaLocalPreviewActivity.this).inflate(R.layout.item_media_preview, null);
            MediaFile image = mediaFiles.get(position);
            ImagePlayView imageView = imageContainer.findViewById(R.id.image_play_view);

            try {
                // A missing frame folder is only printed, and the page is still added without a
                // data source.
                imageView.setDataSource(folderPath + "/" + image.getFolderName(), image.getFrameCount());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            // The position tag is what the play button uses to find this page.
            imageContainer.setTag(position);
            container.addView(imageContainer);
            return imageContainer;
        }
    }
}
