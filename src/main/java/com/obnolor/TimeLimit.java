/*
 * Runs a countdown on a button: each tick disables it and shows the seconds left, and the finish
 * re-enables it and resets its text.
 */
package com.obnolor;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Description：倒计时功能
 */
public class TimeLimit extends CountDownTimer {
	public Button btn;

	public TimeLimit(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		btn = button;
	}

	@Override
	public void onFinish() {// 计时完毕的方法
		btn.setEnabled(true); // 重新获得点击
		btn.setText(""); // 还原按钮文字
		btn.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		btn.setClickable(false);
		btn.setEnabled(false); // 防止重复点击
		// Integer division truncates, so 59800 ms left shows 59.
		btn.setText(millisUntilFinished / 1000 + ""); // 设置倒计时时间
	}
}
