/*
 * A RecyclerView subclass that only supplies the constructor used when inflating from XML layouts.
 */
package com.example.CustomView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表项和个人页里用的RecyclerView（横向图片条、作品网格）
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
