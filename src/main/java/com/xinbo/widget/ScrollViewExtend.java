/*
 * ScrollView that reports each change in scroll position to one optional listener.
 */
package com.xinbo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置（y，像素）告诉监听者的ScrollView
 */
public class ScrollViewExtend extends ScrollView {
	private OnScrollChangedListener onScrollChangedListener;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The framework handling runs first, then the listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			// Only the new vertical offset t is passed on. The horizontal and previous values are
			// dropped.
			onScrollChangedListener.onScrollChange(t);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChange(int y);
	}
}
