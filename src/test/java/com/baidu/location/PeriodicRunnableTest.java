/*
 * Uses Robolectric's main looper to check that a PeriodicRunnable keeps rescheduling itself and
 * counting LocationEngine updates only while its LocationScheduler is enabled and LocationSettings
 * is ready.
 */
package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PeriodicRunnableTest {

	@Test
	public void reschedulesWhileEnabledAndReadyOnly() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Duration interval = Duration.ofMillis(LocationConstants.updateInterval);
		LocationScheduler owner = new LocationScheduler();
		owner.isEnabled = true;
		// The baseline comes from the shared engine, so counts left by earlier tests do not
		// matter.
		int updates = LocationEngine.getInstance().updates;
		new PeriodicRunnable(owner).run();
		// After the direct run plus one interval, the owner must still be scheduled, with two more
		// updates than the baseline.
		looper.idleFor(interval);
		assertTrue(owner.isScheduled);
		assertEquals(updates + 2, LocationEngine.getInstance().updates);

		// After disabling, one interval must clear isScheduled, and a further interval must add no
		// update.
		owner.isEnabled = false;
		looper.idleFor(interval);
		assertFalse(owner.isScheduled);
		looper.idleFor(interval);
		assertEquals(updates + 2, LocationEngine.getInstance().updates);

		owner.isEnabled = true;
		// With the owner enabled but settings not ready, a direct run must neither schedule nor
		// count an update.
		LocationSettings.getInstance().ready = false;
		try {
			new PeriodicRunnable(owner).run();
			assertFalse(owner.isScheduled);
			assertEquals(updates + 2, LocationEngine.getInstance().updates);
		} finally {
			// Restored in finally because LocationSettings is a shared instance that other tests
			// read.
			LocationSettings.getInstance().ready = true;
		}
	}
}
