/*
 * Forwards messages at error level, unchanged, to android.util.Log with the given tag.
 */
package com.obnolor;

import android.util.Log;

public class Qlog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
