/*
 * A RelativeLayout that always measures as a square whose side comes from the width it is offered.
 */
package com.dorvevex.holofan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 只根据控件宽度进行正方形布局设置
 */
public class SquareRelativeLayoutWidth extends RelativeLayout {

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SquareRelativeLayoutWidth(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public SquareRelativeLayoutWidth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareRelativeLayoutWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayoutWidth(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed as the height spec, so a 400 px EXACTLY width yields 400x400
		// whatever height the parent offers.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
