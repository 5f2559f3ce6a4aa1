package com.example.honeycomb;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=Start`. Starts the backend replacement, launches SplashActivity,
 * runs the main looper until the next screen shows and prints that screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// The backend replacement has to run before SplashActivity is built, because that activity
		// may send requests during setup.
		System.out.println("backend replacement at " + Backend.start().url());
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity screen = Backend.next(splash);
		// Lets requests the new screen starts finish before its texts are read.
		Backend.settle(3000);
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : Backend.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
