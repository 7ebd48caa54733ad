/*
 * Runs the app by hand and checks nothing: it starts a ReplacementServer, points the app at it,
 * builds the splash screen and then each activity that the previous one started, printing a dump
 * of every screen. The walk ends at the first screen that starts nothing, even after its guide
 * button is clicked, and then the server is stopped.
 */
package com.mineren.weijuxing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.ReplacementServer;

import com.mineren.weijuxing.guidepape.Guidepape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start command: starts the replacement server, runs the app from its launcher under Robolectric and
 * prints each screen it reaches.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		ReplacementServer server = ReplacementServer.start(0);
		System.setProperty("weijuxing.api", server.baseUrl());
		System.setProperty("weijuxing.socket.host", "127.0.0.1");
		System.setProperty("weijuxing.socket.port", String.valueOf(server.chatPort()));
		System.out.println("replacement server: " + server.baseUrl());
		Activity screen = Robolectric.buildActivity(Guidepape.class).setup().get();
		System.out.println(Screens.dump(screen));
		// The splash only starts the next screen after a delay, so two seconds of looper time come
		// first.
		Screens.idle(2000);
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		while (next != null) {
			screen = Robolectric.buildActivity(classOf(next), next).setup().get();
			Screens.idle(500);
			System.out.println(Screens.dump(screen));
			next = Shadows.shadowOf(screen).getNextStartedActivity();
			// the guide's last page: its start button leads on
			View start = screen.findViewById(R.id.btn_guide_start);
			// The button is clicked only when the screen started nothing by itself; on screens
			// without it findViewById returns null and the loop ends.
			if (next == null && start != null) {
				start.performClick();
				next = Shadows.shadowOf(screen).getNextStartedActivity();
			}
		}
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
