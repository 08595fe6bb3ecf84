/*
 * Finds the preview activity's views in a source view tree, assigns them to the activity's fields,
 * and sends clicks on the play/pause and title action views to the activity's onClick through
 * debouncing listeners. The constructor does all of the binding at once. unbind() undoes it by
 * clearing the activity's fields and detaching the listeners. It works only once, because it nulls
 * target and throws on a second call. The two clickable views are kept in fields so that unbind
 * can reach them after the constructor returns.
 */
package com.dorvevex.holofan.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MediaLocalPreviewActivity_ViewBinding implements Unbinder {
    public MediaLocalPreviewActivity target;

    public View playAndPauseView;
    public View titleActionView;

    public MediaLocalPreviewActivity_ViewBinding(final MediaLocalPreviewActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TextView.class);
        // The view is looked up untyped because it serves as both a field and a click source;
        // castView then checks it as an ImageButton before it is stored.
        playAndPauseView = Utils.findRequiredView(source, R.id.play_and_pause, "field 'mPlayAndPause' and method 'onClick'");
        target.mPlayAndPause = Utils.castView(
                playAndPauseView, R.id.play_and_pause, "field 'mPlayAndPause'", ImageButton.class);
        // ButterKnife's debouncing listener drops a rapid repeat click, so a quick double tap
        // reaches onClick once.
        playAndPauseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The activity has no field for title_action; the view is bound only so that its clicks
        // reach onClick.
        titleActionView = Utils.findRequiredView(source, R.id.title_action, "method 'onClick'");
        titleActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MediaLocalPreviewActivity target = this.target;
        // A second unbind fails fast instead of silently clearing an already released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mType = null;
        target.mDuration = null;
        target.mIndicator = null;
        target.mPlayAndPause = null;

        // Detaching the listeners drops the anonymous listeners' references to the activity held
        // by the views.
        playAndPauseView.setOnClickListener(null);
        playAndPauseView = null;
        titleActionView.setOnClickListener(null);
        titleActionView = null;
    }
}
