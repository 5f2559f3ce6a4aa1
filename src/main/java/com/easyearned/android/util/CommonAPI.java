/*
 * Compresses a bitmap to JPEG at quality 100 and returns it as one Base64 string. NO_WRAP leaves
 * out line breaks, so the string can go straight into a form field.
 */
package com.easyearned.android.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class CommonAPI {

	/** 把图片压成 JPEG 后转成 Base64 字符串，图片为空时返回 null */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}
}
