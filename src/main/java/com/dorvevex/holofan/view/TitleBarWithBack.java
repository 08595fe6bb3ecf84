/*
 * A title bar that inflates a layout with a back button, a title and an action button, and lets
 * ButterKnife bind them to the fields. XML attributes then set the title text, an icon to the
 * right of the title with padding, and an action label that also shows the button. Tapping back
 * calls the hosting Activity's onBackPressed.
 */
package com.dorvevex.holofan.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorvevex.holofan.R;

public class TitleBarWithBack extends LinearLayout {

	public ImageButton mBack;
	public TextView mTitle;
	public Button mAction;

	public TitleBarWithBack(Context context) {
		this(context, null);
	}

	public TitleBarWithBack(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBarWithBack(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View v = LayoutInflater.from(context).inflate(R.layout.view_title_bar_with_back,
				this);
		// inflate with a root returns this view, so the fields are filled and the back click is
		// wired to doClick. Binding must happen before the attribute code below touches mTitle and
		// mAction.
		ButterKnife.bind(v, v);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarWithBack);
		CharSequence title = ta.getText(R.styleable.TitleBarWithBack_tbTitle);
		if (title != null) {
			mTitle.setText(title);
		}
		Drawable icon = ta.getDrawable(R.styleable.TitleBarWithBack_tbTitleIcon);
		int padding = ta.getDimensionPixelSize(R.styleable.TitleBarWithBack_tbTitleIconPadding, 0);
		if (icon != null) {
			mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			mTitle.setCompoundDrawablePadding(padding);
		}
		CharSequence action = ta.getText(R.styleable.TitleBarWithBack_tbAction);
		if (action != null) {
			// The action button is made visible only when tbAction is given.
			mAction.setVisibility(VISIBLE);
			mAction.setText(action);
		}
		ta.recycle();
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setTitleActionEnabled(boolean enabled) {
		mAction.setEnabled(enabled);
	}

	public void setTitleActionText(String text) {
		mAction.setText(text);
	}

	/**
	 * The context must be an Activity, or the cast throws.
	 */
	public void doClick() {
		((Activity) getContext()).onBackPressed();
	}
}
