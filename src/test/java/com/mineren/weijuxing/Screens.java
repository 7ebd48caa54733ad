/*
 * Advances Robolectric's main looper and prints a screen's visible view tree as text. waitFor
 * alternates looper idling with real sleeps, so work done off the looper has time to finish and
 * its callbacks then run on the main thread.
 */
package com.mineren.weijuxing;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Test helper: runs the main looper and writes out what a screen shows. */
public final class Screens {

	private Screens() {
	}

	/** Lets queued work, animations and replies run for the given time. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds, up to ten seconds of real time. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// Each round runs the looper for 50 ms of its own clock and then sleeps 20 ms of real
		// time; the deadline uses wall time, so a condition that never holds fails after about ten
		// seconds.
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A condition on views that are not there yet (a null adapter or view) does not hold yet. */
	private static boolean holds(java.util.function.BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (NullPointerException e) {
			return false;
		}
	}

	/** The visible views of the activity, one a line: type, id name and text. */
	public static String dump(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		dump(activity.getWindow().getDecorView(), activity.getResources(), 1, sb);
		return sb.toString();
	}

	private static void dump(View view, Resources res, int depth, StringBuilder sb) {
		// An invisible view hides its whole subtree, since its children are never visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		// Only ids whose top byte is 0x7f, the app's own resource package, are named; framework
		// ids and generated ids get no name.
		if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
			id = " #" + res.getResourceEntryName(view.getId());
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view with neither an app id nor text is not printed, but its children are still walked
		// one level deeper.
		if (!id.isEmpty() || !text.isEmpty()) {
			// Two spaces per level, and the decor view starts at depth 1.
			sb.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), res, depth + 1, sb);
			}
		}
	}
}
