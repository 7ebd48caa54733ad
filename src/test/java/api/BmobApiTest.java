/*
 * Drives BmobApi under Robolectric against an in-process ReplacementServer, covering third-party
 * and password login, SMS codes, email verify and reset, pushes, table schemas and the server
 * clock. The server starts once per class on a free port, and before each test the "api"
 * preference is pointed at it. Every call goes through reply(), which gives the call a box, runs
 * the main looper until a listener fills the box, and returns the listener's arguments as an
 * array. Assertions read that array, saved preferences, or the server's store under its lock.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BmobCloud;
import backend.ReplacementServer;

import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.OtherLoginListener;
import cn.bmob.v3.listener.PushListener;
import cn.bmob.v3.listener.ResetPasswordByEmailListener;
import cn.bmob.v3.listener.XListener;

import com.google.gson.JsonObject;
import com.mineren.weijuxing.Screens;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import json.JsonValue;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.PreferenceStore;

/** Each group of BmobApi's calls through ApiRequest and RequestManager against the replacement server's /8/ paths. */
@RunWith(RobolectricTestRunner.class)
public class BmobApiTest {

	/**
	 * Created once for the class, so whatever one test leaves in the store is still there for the
	 * next; the tests use distinct phones and user names for that reason.
	 */
	private static ReplacementServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	private final BmobApi api = new BmobApi();

	/** A user as a caller maps it. */
	static class Account {
		/**
		 * logIn and logInBySMS map the user into this class, and the tests read only these four
		 * fields.
		 */
		String objectId, username, mobilePhoneNumber, sessionToken;
	}

	@BeforeClass
	public static void startServer() {
		// Port 0 lets the server pick a free port; server.port() reports the port it chose.
		server = ReplacementServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		// Written before every test, so each request BmobApi makes in that test goes to this
		// server's port.
		new PreferenceStore(context).putValue("api", "http://127.0.0.1:" + server.port());
	}

	/** Makes a call and runs the main looper until its listener has answered; returns what the listener was given. */
	private static Object[] reply(Consumer<AtomicReference<Object[]>> call) {
		// The box stays null until a listener sets it, and waitFor polls for exactly that, so
		// every listener must store a non-null array, on failure as well.
		AtomicReference<Object[]> box = new AtomicReference<>();
		call.accept(box);
		// Replies are delivered on the main looper, so the looper must be run here; if no listener
		// answers, waitFor fails after ten seconds.
		Screens.waitFor(() -> box.get() != null);
		return box.get();
	}

	/** A listener of onSuccess() and onFailure(code, msg): success gives {"ok"}, failure {code, msg}. */
	private static class Done implements EmailVerifyListener, ResetPasswordByEmailListener, PushListener {
		private final AtomicReference<Object[]> box;

		Done(AtomicReference<Object[]> box) {
			this.box = box;
		}

		public void onSuccess() {
			box.set(new Object[] {"ok"});
		}

		public void onFailure(int code, String msg) {
			// The code is boxed as an Integer, so a test can compare r[0] directly with an int
			// such as 205.
			box.set(new Object[] {code, msg});
		}
	}

	private static String code(String phone) {
		synchronized (server.store) {
			// Returns the code the store holds for this phone, or null if none was ever requested.
			return server.store.codes.get(phone);
		}
	}

	private static BmobCloud cloud() {
		return BmobCloud.of(server);
	}

	@Test
	public void thirdPartyLoginSignsUpOnceAndPasswordLoginMapsTheUser() throws Exception {
		// Both logins use the same auth object, because the listener must hand back that same
		// instance (assertSame).
		JSONObject auth = new JSONObject().put("weixin", new JSONObject().put("openid", "wx-1").put("access_token", "t1"));
		String[] ids = new String[2];
		// Two logins with one openid: the first signs the user up and the second must find that
		// same user, so the saved objectIds must match.
		for (int i = 0; i < 2; i++) {
			Object[] r = reply(box -> api.loginWithAuthData(context, auth, new OtherLoginListener() {
				public void onSuccess(JSONObject authData) {
					box.set(new Object[] {authData});
				}

				public void onFailure(int code, String msg) {
					box.set(new Object[] {code, msg});
				}
			}));
			assertSame(auth, r[0]);
			// The logged-in user is saved as JSON under the "user" preference, and its objectId
			// shows which account the login used.
			ids[i] = new JSONObject(new PreferenceStore(context).getValue("user", "")).getString("objectId");
		}
		assertEquals(ids[0], ids[1]);

		synchronized (server.store) {
			// Creates the user directly in the server's store, without the API, and sets the
			// password field the login will check.
			cloud().newUser("ann").addProperty("password", "secret");
		}
		Object[] r = reply(box -> api.logIn(context, "ann", "secret", Account.class, (user, e) -> box.set(new Object[] {user, e})));
		Account ann = (Account) r[0];
		assertEquals("ann", ann.username);
		// The session token that comes with the user is also saved in preferences under
		// "sessionToken".
		assertEquals(ann.sessionToken, new PreferenceStore(context).getValue("sessionToken", ""));
	}

	@Test
	public void smsCodeSignsUpAndResetsThePasswordForPasswordLogin() {
		String phone = "13900000001";
		// The listener's id is the SMS record id, which querySMSState takes later on.
		Object[] sent = reply(box -> api.requestSMSCode(context, phone, "注册", (id, e) -> box.set(new Object[] {id, e})));
		// The path names the endpoint; login_or_signup creates the account for a phone it has not
		// seen, and this phone has none before this call.
		Object[] r = reply(box -> api.logInBySMS(context, "/8/login_or_signup", phone, code(phone), Account.class, (user, e) -> box.set(new Object[] {user, e})));
		Account signedUp = (Account) r[0];
		assertEquals(phone, signedUp.mobilePhoneNumber);
		r = reply(box -> api.querySMSState(context, (Integer) sent[0], (state, e) -> box.set(new Object[] {state, e})));
		// A code that was used to log in counts as verified in the state's string form.
		assertEquals("sms_state=SUCCESS, verify_state=true", r[0].toString());

		reply(box -> api.requestSMSCode(context, phone, "重置密码", (id, e) -> box.set(new Object[] {id, e})));
		// The reset listener receives only an exception, and it is null on success.
		r = reply(box -> api.resetPasswordBySMSCode(context, code(phone), "newpass", e -> box.set(new Object[] {e})));
		assertNull(r[0]);
		r = reply(box -> api.logIn(context, phone, "newpass", Account.class, (user, e) -> box.set(new Object[] {user, e})));
		// The same objectId shows the reset changed the account the SMS login created, and that
		// the phone number works as the login name.
		assertEquals(signedUp.objectId, ((Account) r[0]).objectId);

		// requestSMS sends free text instead of a code; the returned id is the key of the message
		// in cloud().sms, where its content is checked.
		r = reply(box -> api.requestSMS(context, phone, "您的订单已发货", "", (id, e) -> box.set(new Object[] {id, e})));
		synchronized (server.store) {
			assertEquals("您的订单已发货", cloud().sms.get((Integer) r[0]).get("content").getAsString());
		}
	}

	@Test
	public void wrongSmsCodeIsRefusedAndLeavesTheSmsUnverified() {
		String phone = "13900000002";
		Object[] sent = reply(box -> api.requestSMSCode(context, phone, "注册", (id, e) -> box.set(new Object[] {id, e})));
		// Picks a code that always differs from the issued one: if the real code is 000000, 111111
		// is used instead.
		String wrong = code(phone).equals("000000") ? "111111" : "000000";
		Object[] r = reply(box -> api.verifySMSCode(context, phone, wrong, e -> box.set(new Object[] {e})));
		// The refusal arrives as an exception whose string form holds code 207 and the server's
		// message.
		assertEquals("BmobException(207): 验证码错误", String.valueOf(r[0]));
		r = reply(box -> api.querySMSState(context, (Integer) sent[0], (state, e) -> box.set(new Object[] {state, e})));
		// A refused attempt leaves the SMS record with verify_state=false.
		assertEquals("sms_state=SUCCESS, verify_state=false", r[0].toString());
		// The issued code still works after a wrong try, so a failed attempt does not use it up.
		r = reply(box -> api.verifySMSCode(context, phone, code(phone), e -> box.set(new Object[] {e})));
		assertNull(r[0]);
	}

	@Test
	public void emailVerifyAndResetGoToTheUsersAddressOnly() {
		synchronized (server.store) {
			cloud().newUser("bob").addProperty("email", "bob@example.com");
		}
		assertEquals("ok", reply(box -> api.requestEmailVerify(context, "bob@example.com", new Done(box)))[0]);
		assertEquals("ok", reply(box -> api.resetPasswordByEmail(context, "bob@example.com", new Done(box)))[0]);
		// An address that belongs to no user fails with code 205, and no mail is recorded for it.
		assertEquals(205, reply(box -> api.resetPasswordByEmail(context, "nobody@example.com", new Done(box)))[0]);
		synchronized (server.store) {
			// Exactly two mails, in call order, which shows the failed reset added none.
			assertEquals("[{\"to\":\"bob@example.com\",\"kind\":\"verify\"}, {\"to\":\"bob@example.com\",\"kind\":\"reset\"}]", cloud().mails.toString());
		}
	}

	@Test
	public void pushesAreRecordedWithTheirTargetAndSender() throws Exception {
		synchronized (server.store) {
			cloud().newUser("cat").addProperty("password", "pw");
		}
		// The login must come first, because each recorded push carries the logged-in user's
		// objectId as "from".
		Account cat = (Account) reply(box -> api.logIn(context, "cat", "pw", Account.class, (user, e) -> box.set(new Object[] {user, e})))[0];
		JSONObject where = new JSONObject().put("deviceType", "android");
		assertEquals("ok", reply(box -> api.pushWithAlert(context, "开播了", where, new Done(box)))[0]);
		JSONObject room = new JSONObject().put("room", "7");
		// A null where means no target query, so the recorded push has no "where" key at all.
		assertEquals("ok", reply(box -> api.pushWithData(context, room, null, new Done(box)))[0]);
		synchronized (server.store) {
			List<JsonObject> pushes = cloud().pushes;
			// The last two entries are this test's pushes, because other tests in the class may
			// have added earlier ones.
			JsonObject alert = pushes.get(pushes.size() - 2), data = pushes.get(pushes.size() - 1);
			// The alert text is wrapped as data.alert, and the where query is stored as it was
			// given.
			assertEquals("{\"data\":{\"alert\":\"开播了\"},\"where\":{\"deviceType\":\"android\"},\"from\":\"" + cat.objectId + "\"}", alert.toString());
			assertEquals("{\"data\":{\"room\":\"7\"},\"from\":\"" + cat.objectId + "\"}", data.toString());
		}
	}

	@Test
	public void schemasDescribeTheClassesHeld() {
		synchronized (server.store) {
			cloud().newUser("dan").addProperty("email", "dan@example.com");
		}
		Object[] r = reply(box -> api.getAllTableSchemas(context, (schemas, e) -> box.set(new Object[] {schemas, e})));
		// Only the _User class exists, so one schema is listed however many users the tests have
		// added.
		assertEquals(1, ((List<?>) r[0]).size());
		r = reply(box -> api.getTableSchema(context, "_User", (schema, e) -> box.set(new Object[] {schema, e})));
		// Each field is listed with its type, so the email set above shows up as a String field;
		// the whole string is the failure message.
		assertTrue(r[0].toString(), r[0].toString().startsWith("_User {") && r[0].toString().contains("email={type=String}"));
		r = reply(box -> api.getTableSchema(context, "Nope", (schema, e) -> box.set(new Object[] {schema, e})));
		// For an unknown class the second listener argument is an exception with code 101.
		assertEquals("BmobException(101): no class Nope", String.valueOf(r[1]));
	}

	@Test
	public void timestampComesFromTheServersClock() {
		Object[] r = reply(box -> api.fetchTimestamp(context, new XListener() {
			public void onSuccess(JsonValue result) {
				box.set(new Object[] {result});
			}

			public void onFailure(int code, String msg) {
				box.set(new Object[] {code, msg});
			}
		}));
		// getAsInt is in seconds and is compared with the local clock in seconds; a difference
		// under 60 passes.
		assertTrue(Math.abs(((JsonValue) r[0]).getAsInt() - System.currentTimeMillis() / 1000) < 60);
	}
}
