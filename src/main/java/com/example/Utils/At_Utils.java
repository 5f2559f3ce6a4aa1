/*
 * Finds every occurrence of each space-separated name from names in the EditText's text and shows
 * it as an image of that name drawn in blue at 16 sp. The characters stay unchanged and only spans
 * are added. The text is rebuilt from a plain string, so any earlier spans are dropped.
 * setTextKeepState keeps the cursor position.
 */
package com.example.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;
import android.widget.EditText;

//@某人：把输入框里的 "@昵称" 画成图片显示
public class At_Utils {

	/** 把 names（空格分开的 "@昵称"）在输入框中出现的地方都换成图片显示 */
	public static void setAtImageSpan(String names, EditText editText, final Context context) {
		String content = editText.getText().toString();
		SpannableString ss = new SpannableString(content);
		if (names != null) {
			for (String name : names.split(" ")) {
				// Skips the empty pieces left by repeated spaces, since an empty name would make
				// indexOf match at the same position forever.
				if (name.trim().length() == 0) {
					continue;
				}
				// One bitmap per name is shared by every span of that name.
				final Bitmap bmp = getNameBitmap(name, context);
				int start = content.indexOf(name);
				while (start > -1) {
					ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
						@Override
						public Drawable getDrawable() {
							BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
							drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
							return drawable;
						}
					}, start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Searching from the end of the previous match keeps matches from overlapping.
					start = content.indexOf(name, start + name.length());
				}
			}
		}
		editText.setTextKeepState(ss);
	}

	/** 把文字画成图片 */
	public static Bitmap getNameBitmap(String text, Context context) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
		paint.setColor(Color.rgb(0x33, 0x66, 0xcc));
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Width and height are kept at least 1 because createBitmap rejects zero sizes, for
		// example for empty text.
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Putting the baseline at -ascent places the top of the tallest glyphs at the bitmap's top
		// edge.
		canvas.drawText(text, 0, -fm.ascent, paint);
		return bitmap;
	}
}
