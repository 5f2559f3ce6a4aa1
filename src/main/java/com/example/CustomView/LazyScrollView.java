/*
 * Extends ScrollView to tell an OnScrollListener whether the scroll offset is at the top, at the
 * bottom or in between. The bottom is found by comparing the offset with the content child's
 * height minus the visible height inside the padding.
 */
package com.example.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 能告知滚动到顶部、底部的ScrollView，用于滚动到底部加载更多
 */
public class LazyScrollView extends ScrollView {
	private View view;// ScrollView里的内容布局
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获得ScrollView里的内容布局，用来判断是否到底部
	 */
	public void getView() {
		// Caches the first child. onScrollChanged calls this lazily when no child has been cached
		// yet.
		this.view = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		if (view == null) {
			getView();
		}
		// 能滚动的最大距离
		int max = view == null ? 0 : view.getMeasuredHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
		// Unlike onBottom, onTop fires on every scroll event that ends at or above zero.
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (view != null && t >= max) {
			// 只在刚到达底部时通知一次
			if (oldt < max) {
				onScrollListener.onBottom();
			}
		} else {
			onScrollListener.onScroll();
		}
	}

	/**
	 * 滚动监听：到顶部、滚动中、到底部
	 */
	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}
}
