/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.obnolor;

import android.content.Context;

public class ScreenUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWitdh(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
