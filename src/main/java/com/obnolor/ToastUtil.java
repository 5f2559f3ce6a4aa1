/*
 * Offers toast helpers. showToast makes a fresh default toast each call. The two showMessage
 * methods cancel the previous toast kept in the static mToast before showing a new one, so only
 * the latest stays on screen.
 */
package com.obnolor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.post_get.R;

public class ToastUtil {
	private static Toast mToast;

	/** Toast */
	public static void showToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/** Toast 带时间 */
	public static void showMessage(Context mContext, String message, int mDuration) {
		if (mToast != null) {
			mToast.cancel();
		}
		// mDuration is handed straight to Toast.makeText, as with its LENGTH constants.
		mToast = Toast.makeText(mContext, message, mDuration);
		mToast.show();
	}

	/** Toast固定时间 */
	public static void showMessage(Context mContext, String message) {
		if (mToast != null) {
			mToast.cancel();
		}
		// 自定义的Toast布局文件
		View viwe = View.inflate(mContext, R.layout.dlg_toast, null);
		TextView textView = (TextView) viwe.findViewById(R.id.toast_tv);
		
		mToast = new Toast(mContext);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(viwe);
		textView.setText(message);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}
	
}
