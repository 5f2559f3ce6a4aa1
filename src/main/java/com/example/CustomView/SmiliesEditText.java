/*
 * Extends EditText to insert a drawable at the cursor as an ImageSpan over a tag string. The text
 * keeps the tag while the view shows the picture.
 */
package com.example.CustomView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可以在光标处插入图片的输入框（文章正文）
 */
public class SmiliesEditText extends EditText {

	public SmiliesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在光标处插入图片，图片在文字里用tag表示
	 */
	public void insertIcon(Drawable drawable, String tag) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// 图片比输入框宽时按比例缩小
		int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Example: a 1000x600 image in a 500 px content width becomes 500x300. Before layout the
		// width is 0 or less, so no scaling happens.
		if (maxWidth > 0 && width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		drawable.setBounds(0, 0, width, height);
		SpannableString ss = new SpannableString(tag);
		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, tag.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without a selection getSelectionStart returns -1, so it is clamped to 0 to insert at the
		// start.
		int index = Math.max(getSelectionStart(), 0);
		getText().insert(index, ss);
	}
}
