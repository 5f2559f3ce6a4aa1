/*
 * Counts a button down one second at a time. start disables the button and shows the seconds left,
 * then re-enables it with a resend label when the count reaches zero.
 */
package com.example.Utils;

import android.widget.Button;

public class ShowTime {
	private int curryTime;
	
	
	/**
	 * time is multiplied by 60, so start(1, b) runs 60 ticks; the first tick comes one second
	 * later and shows "59秒".
	 */
	public synchronized void start(final int time, final Button textView){
		curryTime = time * 60;
		textView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				curryTime--;
				if(curryTime <= 0){
					textView.setText("重新获取验证码");
					textView.setEnabled(true);
				}else{
					textView.setText("" + curryTime +"秒");
					textView.postDelayed(this, 1000);
				}
			}
		}, 1000);
		textView.setEnabled(false);
	}
	
	private void setTimeFormat(StringBuffer sb){
		int hour = curryTime/3600;
		int min = curryTime%3600/60;
		int sec = curryTime%3600 % 60;
		
		if(hour<10) sb.append("0");
		sb.append(hour+":");
		if(min < 10) sb.append("0");
		sb.append(min+":");
		if(sec < 10) sb.append("0");
		sb.append(sec);
		
	}
}
