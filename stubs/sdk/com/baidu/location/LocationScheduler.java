// Stand-in for the missing LocationScheduler of the Baidu location SDK (a piece of that SDK that can't
// be had): the owner state PeriodicRunnable reads and sets.
package com.baidu.location;

import android.os.Handler;
import android.os.Looper;

class LocationScheduler {
	boolean isScheduled;
	boolean isEnabled;
	final Handler handler = new Handler(Looper.getMainLooper());
}
