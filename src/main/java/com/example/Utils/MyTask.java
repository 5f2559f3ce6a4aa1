/*
 * Downloads a bitmap on a background thread with Util.getbitmap for the first URL parameter. Back
 * on the main thread it shows the bitmap in the ImageView and uses a one-tenth-size copy,
 * stretched with filtering, as the RelativeLayout's background. A null result changes nothing.
 */
package com.example.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.weibo.Util;

/**
 * 异步下载头像：头像显示在 ImageView 上，缩小后的头像拉伸成模糊的背景铺在 RelativeLayout 上
 */
public class MyTask extends AsyncTask<String, Void, Bitmap> {
	private Bitmap bitmap;
	private Context context;
	private RelativeLayout rl;
	private ImageView imageView;

	public MyTask(Bitmap bitmap, Context context, RelativeLayout rl, ImageView imageView) {
		this.bitmap = bitmap;
		this.context = context;
		this.rl = rl;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return Util.getbitmap(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		bitmap = result;
		imageView.setImageBitmap(bitmap);
		// 缩小到十分之一，拉伸显示时就成了模糊的背景
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 10),
				Math.max(1, bitmap.getHeight() / 10), true);
		BitmapDrawable background = new BitmapDrawable(context.getResources(), small);
		background.setFilterBitmap(true);
		rl.setBackgroundDrawable(background);
	}
}
