/*
 * Adds a full-width TextView with the message to a container found by id in the activity. The view
 * fades in over 300 ms and is removed SHOW_TIME milliseconds after it was added. Colors and
 * padding come from app resources. If the container is missing, the call does nothing.
 */
package com.example.CustomView;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.example.honeycomb.R;

/**
 * 在界面里指定的容器中弹出一条提示，过一会儿自动消失
 */
public class Custom_NiftyNotification {
	/**
	 * Milliseconds from adding the view to removing it; the 300 ms fade-in counts toward this
	 * time.
	 */
	private static final long SHOW_TIME = 2000;

	public static void showNiftyNotification(Activity activity, String msg, int containerViewId) {
		final ViewGroup container = (ViewGroup) activity.findViewById(containerViewId);
		if (container == null) {
			return;
		}
		final TextView notification = new TextView(activity);
		notification.setText(msg);
		notification.setGravity(Gravity.CENTER);
		notification.setTextColor(activity.getResources().getColor(R.color.views_notify_text));
		notification.setBackgroundColor(activity.getResources().getColor(R.color.views_notify_bg));
		int padding = activity.getResources().getDimensionPixelSize(R.dimen.views_notify_padding);
		notification.setPadding(padding, padding, padding, padding);
		container.addView(notification, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		AlphaAnimation in = new AlphaAnimation(0f, 1f);
		in.setDuration(300);
		notification.startAnimation(in);
		// Posting on the notification view runs the removal on the UI thread that owns the
		// container.
		notification.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeView(notification);
			}
		}, SHOW_TIME);
	}
}
