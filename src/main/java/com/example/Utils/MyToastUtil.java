/*
 * Keeps one shared Toast. Each call cancels the previous toast and its pending cancel, shows the
 * new toast as long or short, and cancels it on the main looper after duration milliseconds.
 */
package com.example.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** 可以指定显示时长（毫秒）的 Toast，新的提示会替换上一条 */
public class MyToastUtil {
	private static Toast mToast;
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable cancelToast = new Runnable() {
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	public static void showToast(Context context, String text, int duration) {
		mHandler.removeCallbacks(cancelToast);
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
		mHandler.postDelayed(cancelToast, duration);
	}
}
