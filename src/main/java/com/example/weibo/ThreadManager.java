package com.example.weibo;

import android.os.Handler;
import android.os.Looper;

/**
 * Returns a new Handler bound to the main looper on each call. Work posted to it runs on the UI
 * thread.
 */
public class ThreadManager {

	/** 主线程的 Handler（分享等要在主线程做） */
	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
