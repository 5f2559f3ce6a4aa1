/*
 * ListView that measures its height as the sum of all its rows, so an outer scroll view handles
 * the scrolling.
 */
package com.xinbo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：测量出全部行的高度，不自己滚动
 */
public class ListView4ScrollView extends ListView {

	public ListView4ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the 30-bit size field of a MeasureSpec. AT_MOST with that
		// large bound lets the list report the full height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
