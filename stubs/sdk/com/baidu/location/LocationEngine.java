// Stand-in for the missing LocationEngine of the Baidu location SDK (a piece of that SDK that can't be
// had): no location source is here; an update request is only counted.
package com.baidu.location;

class LocationEngine {
	private static final LocationEngine instance = new LocationEngine();

	int updates;

	static LocationEngine getInstance() {
		return instance;
	}

	void triggerUpdate() {
		updates++;
	}
}
