/*
 * Draws the letters A to Z in equal vertical slots and maps touches to a slot index. While the
 * finger is down or moving, each change of slot updates choose, highlights that letter and reports
 * it. On up or cancel, the highlight is cleared and onActionUp is reported.
 */
package com.example.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.example.honeycomb.R;

/**
 * 联系人列表右侧的字母条：A-Z，按住滑动时告知当前字母，抬起时告知结束
 */
public class LetterSideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private OnLetterChangedListener onLetterChangedListener;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;// 当前选中的字母
	private Paint paint = new Paint();

	public LetterSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
		this.onLetterChangedListener = onLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(getResources().getColor(R.color.views_letter_selected));
			} else {
				paint.setColor(getResources().getColor(R.color.views_letter_text));
			}
			// Centers each letter in its slot. Ascent is negative, so subtracting half of descent
			// plus ascent moves the baseline down from the slot's middle.
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: a height of 520 gives 20 px per slot, so y 45 maps to index 2, the letter C.
		// Points below the view give 26 or more, which the range check ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onLetterChangedListener != null) {
					onLetterChangedListener.onLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			// Returning true for every action keeps this view receiving the rest of the gesture.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			if (onLetterChangedListener != null) {
				onLetterChangedListener.onActionUp();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 字母改变的监听
	 */
	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);

		void onActionUp();
	}
}
