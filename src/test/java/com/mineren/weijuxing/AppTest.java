/*
 * Common base for the app-level tests: one ReplacementServer per test class, system properties
 * that point the app's HTTP API and chat socket at it, and saved login state cleared before each
 * test. Subclasses use the helpers to create accounts directly on the server, to log in through
 * the phone login screen, and to build whichever activity a screen started, because Robolectric
 * only records started intents.
 */
package com.mineren.weijuxing;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.ReplacementServer;

import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the replacement server in-process on a free port, and the app's own login. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static ReplacementServer server;
	/**
	 * The counter behind newPhone; it is static and only ever incremented, so numbers are not
	 * reused within one run.
	 */
	private static int phones;

	@BeforeClass
	public static void startServer() {
		server = ReplacementServer.start(0);
		// Set before any activity is built, so the app reads the server's address for both its API
		// and its chat socket.
		System.setProperty("weijuxing.api", server.baseUrl());
		System.setProperty("weijuxing.socket.host", "127.0.0.1");
		System.setProperty("weijuxing.socket.port", String.valueOf(server.chatPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void clearLogin() {
		SharePrefrenUtil.setIsLogin(false);
		SharePrefrenUtil.savePasswordAndUsername("", "");
		// Resets the third-party login factory, which tests fill with accounts through setAccount,
		// so no account carries over into the next test.
		UMServiceFactory.reset();
	}

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		// The third call, for example, gives "1380000" + "0003" = 13800000003; after 9999 calls
		// the number gets longer.
		return "1380000" + String.format("%04d", ++phones);
	}

	/** Registers an account on the server the way the app's register screen does (code, then register). */
	protected static String registerOnServer(String phone, String password) {
		ReplacementServer.Req q = new ReplacementServer.Req();
		q.params.put("mobile", phone);
		// The password is stored encoded with StringUtil.simpleEncode, so a later login through
		// the screen with the plain password matches.
		q.params.put("password", StringUtil.simpleEncode(password));
		// issueCode gives the phone a fresh code, which the register handler then accepts.
		q.params.put("code", server.store.issueCode(phone));
		synchronized (server.store) {
			// Calls the handler directly under the store lock, with no HTTP, and reads the new
			// user's id back from the store.
			server.handlers.get("user/register").handle(q);
			return server.store.byMobile(phone).user_id;
		}
	}

	/** Logs in through the phone login screen; returns the main screen it opens. */
	protected static Activity loginThroughScreen(String phone, String password) {
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_psw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login is asynchronous, so the test waits until the screen has started something and
		// then builds that activity.
		Screens.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		return start(Shadows.shadowOf(login).getNextStartedActivity());
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) {
		try {
			// The class named by the intent's component is built and set up with the intent
			// itself, so the activity sees the extras it was started with.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the given one started, started. */
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		}
		return start(intent);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
