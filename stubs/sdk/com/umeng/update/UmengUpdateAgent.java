// Stand-in for Umeng's UmengUpdateAgent (update check): no update server is here; it finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
