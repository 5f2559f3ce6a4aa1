// Stand-in for the missing LocationConstants of the Baidu location SDK (a piece of that SDK that can't
// be had): the update interval in milliseconds.
package com.baidu.location;

class LocationConstants {
	static final long updateInterval = 1000;
}
