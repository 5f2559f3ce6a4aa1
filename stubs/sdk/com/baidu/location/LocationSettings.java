// Stand-in for the missing LocationSettings of the Baidu location SDK (a piece of that SDK that can't
// be had): whether location updates may run.
package com.baidu.location;

class LocationSettings {
	private static final LocationSettings instance = new LocationSettings();

	boolean ready = true;

	static LocationSettings getInstance() {
		return instance;
	}

	boolean isReady() {
		return ready;
	}
}
