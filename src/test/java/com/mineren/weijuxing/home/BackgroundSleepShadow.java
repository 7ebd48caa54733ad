/*
 * Shadows SystemClock.sleep by thread: on the main looper's thread it keeps Robolectric's
 * paused-clock sleep, and on any other thread it blocks for real.
 */
package com.mineren.weijuxing.home;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep off the main thread sleeps for real (Robolectric's only moves its clock, so a background loop
 * that paces itself with it, like HomeFragment's banner thread, would spin and flood the main looper).
 */
@Implements(SystemClock.class)
public class BackgroundSleepShadow extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// Main-thread callers only advance the simulated clock, so looper-driven tests never wait.
		if (Looper.getMainLooper().isCurrentThread()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; the sleep simply ends
			// early.
			Thread.currentThread().interrupt();
		}
	}
}
