/*
 * An ImageView subclass that adds only the constructor used when inflating from XML, with no
 * behavior of its own.
 */
package com.example.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 详情页图片列表中显示图片的ImageView
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
