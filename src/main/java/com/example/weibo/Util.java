/*
 * Small helpers that share one static dialog slot. showResultDialog dismisses whatever dialog is
 * in that slot before showing a new alert, so at most one result dialog is open at a time.
 * toastMessage posts a short toast to the activity's UI thread. getbitmap downloads and decodes an
 * image over HTTP after rewriting the address with HTTPUtils.serverUrl.
 */
package com.example.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.github.volley.HTTPUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//第三方登录用到的小工具：结果对话框、提示、下载头像
public class Util {
	/**
	 * The last dialog shown by showResultDialog. dismissDialog clears it.
	 */
	private static Dialog mDialog;

	/** 弹出结果对话框 */
	public static void showResultDialog(Context context, String msg, String title) {
		// A null message shows nothing and leaves any current dialog open.
		if (msg == null) {
			return;
		}
		dismissDialog();
		mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton("知道了", null).create();
		mDialog.show();
	}

	/** 关闭弹出的对话框 */
	public static void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a stale reference is dropped.
		mDialog = null;
	}

	/** 在主线程弹出提示 */
	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 下载网络图片（在子线程调用），失败返回 null */
	public static Bitmap getbitmap(String imageUri) {
		Bitmap bitmap = null;
		try {
			// Any failure, whether a bad URL, a network error or a stream error, is caught and
			// leaves bitmap null. decodeStream also gives null for data it cannot decode.
			URL url = new URL(HTTPUtils.serverUrl(imageUri));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
