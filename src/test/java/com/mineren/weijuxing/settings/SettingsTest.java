/*
 * Walks the settings area and its sub-screens through their buttons, against the replacement
 * server. Outcomes are checked through toasts, started intents, the server store and the saved
 * login state. settings() registers an account, logs in and opens a row of the "me" page. login()
 * then tests credentials on a fresh login screen. sendCode reads the verification code straight
 * from the server store. toast() resets the recorded toasts after each match, so the next wait
 * cannot succeed on a stale toast. Screens that return a result are closed by hand with
 * receiveResult.
 */
package com.mineren.weijuxing.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.ReplacementServer;

import cn.obvoto.frame.net.tcp.entity.SocketEvent;
import cn.obvoto.frame.net.tcp.util.NotifyNewMessageListener;
import cn.obvoto.rkhelper.chat.entity.SocketReceive;

import com.mineren.weijuxing.AppTest;
import com.mineren.weijuxing.FoundPwdActivity;
import com.mineren.weijuxing.FoundPwdNextActivity;
import com.mineren.weijuxing.LoginMainActivity;
import com.mineren.weijuxing.LoginNewActivity;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.Screens;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.my.activity.BoundActivity;
import com.mineren.weijuxing.my.activity.HelpActivity;
import com.mineren.weijuxing.my.activity.SettingsActivity;
import com.mineren.weijuxing.my.settingactivity.AccountSafeActivity;
import com.mineren.weijuxing.my.settingactivity.ChangePwdActivity;
import com.mineren.weijuxing.my.settingactivity.PhoneBindActivity;
import com.mineren.weijuxing.my.settingactivity.PhoneBindNextActivity;
import com.mineren.weijuxing.my.settingactivity.SetNotifiActivity;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.BinddingDialog;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, change and reset the password, bind or change the phone, notification settings, about. */
public class SettingsTest extends AppTest {

	/** Types into fields: id, text, id, text... */
	private static void type(Activity a, Object... idText) {
		// Ids must be boxed Integers and texts Strings, or the casts throw; an odd number of
		// arguments throws on idText[i + 1].
		for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
	}

	private static <T extends Activity> T click(T a, int id) {
		// Returns the activity itself so clicks can be chained with next().
		a.findViewById(id).performClick();
		return a;
	}

	/** Waits for this toast, then forgets the toasts shown so far. */
	private static void toast(String text) {
		Screens.waitFor(() -> text.equals(lastToast()));
		// After the reset, a later wait for the same text needs a new toast.
		ShadowToast.reset();
	}

	private static Intent started() {
		// Started activities are recorded on the application's shadow; peek waits without
		// consuming, then get takes the intent off the queue.
		Screens.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A row of the page for me on the main screen, opened. */
	private static <T extends Activity> T fromMe(Activity main, int row) {
		// Taps the "me" tab, then the row, and takes the activity that row started.
		return next(click(click(main, R.id.rb_me), row));
	}

	/** Logs in with a new account and opens the settings from the page for me. */
	private static SettingsActivity settings(String phone, String password) {
		registerOnServer(phone, password);
		return fromMe(loginThroughScreen(phone, password), R.id.tv_me_settings);
	}

	/** The phone login screen's answer: its toast, or "" when it opens the main screen. */
	private static String login(String phone, String password) {
		// A new login screen each time, so the previous login's state does not carry over.
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		type(login, R.id.et_phone, phone, R.id.et_psw, password);
		// The reset comes before the click, so an older toast cannot be taken as this answer.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		Screens.waitFor(() -> login.isFinishing() || lastToast() != null);
		// A finishing login screen means it moved on to the main screen, which counts as success.
		return login.isFinishing() ? "" : lastToast();
	}

	/** Asks for a code for this phone and types the code the server sent. */
	private static void sendCode(Activity a, String phone) {
		type(a, R.id.et_phone, phone);
		click(a, R.id.btn_get_code);
		// The toast confirms the server has handled the request, so the code is in store.codes by
		// the next line.
		toast("发送验证码成功");
		type(a, R.id.et_code, server.store.codes.get(phone));
	}

	/** Taps "log out", confirms, and returns the screen the app goes to. */
	private static String logOut(SettingsActivity settings) {
		click(settings, R.id.layout_exit);
		// Logging out asks for confirmation in a custom dialog, not an AlertDialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		return started().getComponent().getClassName();
	}

	@Test
	public void settingsClearTheCacheCheckForUpdatesAndLogOutWithoutAutoLogin() throws Exception {
		// A 4096-byte file in the cache directory makes the size shown before clearing nonzero.
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
		Files.write(junk.toPath(), new byte[4096]);
		SettingsActivity settings = settings(newPhone(), "secret1");
		TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
		String before = size.getText().toString();
		click(settings, R.id.layout_clear_cache);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("清除缓存成功");
		// Passes only if the file is gone and the shown size has changed.
		assertFalse(junk.exists() || before.equals(size.getText().toString()));

		click(settings, R.id.layout_check_updata);
		toast("当前已是最新版本");
		// Port 0 makes the system pick a free port, and closing the socket leaves nothing
		// listening there, so the next check's connection fails.
		int closed;
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		// The app takes its API address from this property, which is restored once the failure
		// toast has appeared.
		System.setProperty("weijuxing.api", "http://127.0.0.1:" + closed + "/api.php");
		click(settings, R.id.layout_check_updata);
		toast("检查更新失败，请稍后再试");
		System.setProperty("weijuxing.api", server.baseUrl());
		// With the installed version code at 0, the server's version counts as newer, so the check
		// offers an update.
		Shadows.shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0; // an older install
		click(settings, R.id.layout_check_updata);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", Shadows.shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the update opens the APK link, which is built from the server's base URL.
		assertEquals(server.baseUrl().replace("api.php", "files/weijuxing-1.0.apk"), started().getDataString());

		assertEquals(BoundActivity.class, next(click(settings, R.id.layout_account_bind)).getClass());
		// Logging out goes to the login chooser and clears the logged-in flag.
		assertEquals(LoginNewActivity.class.getName(), logOut(settings));
		assertFalse(SharePrefrenUtil.getIsLogin());
		assertTrue(settings.isFinishing());
		LoginNewActivity chooser = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		Screens.idle(500);
		// After half a second the new chooser has started nothing, so it did not log in again by
		// itself.
		assertNull(Shadows.shadowOf(chooser).peekNextStartedActivity());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		String phone = newPhone();
		AccountSafeActivity safe = next(click(settings(phone, "secret1"), R.id.layout_account_safe));
		ChangePwdActivity change = next(click(safe, R.id.layout_modify_pwd));
		// Each row is old password, new password, confirmation and expected toast. Every error
		// leaves the screen open, and only the last row succeeds and closes it.
		for (String[] t : new String[][] {{"secret9", "secret2", "secret2", "旧密码不正确"}, {"secret1", "secret2", "secret3", "两次输入的密码不一致"},
				{"secret1", "12345", "12345", "新密码不能少于6位数"}, {"secret1", "secret1", "secret1", "旧密码和新密码不能一样"},
				{"secret1", "secret2", "secret2", "密码修改成功"}}) {
			assertFalse(change.isFinishing());
			type(change, R.id.et_code, t[0], R.id.et_newpwd_1, t[1], R.id.et_newpwd_2, t[2]);
			click(change, R.id.btn_ensure);
			toast(t[3]);
		}
		assertTrue(change.isFinishing());
		// The old password is refused and the new one reaches the main screen.
		assertEquals("密码错误", login(phone, "secret1"));
		assertEquals("", login(phone, "secret2"));
	}

	@Test
	public void forgotPasswordInTwoStepsLogsOutAndTheNewPasswordLogsIn() {
		String phone = newPhone();
		AccountSafeActivity safe = next(click(settings(phone, "secret1"), R.id.layout_account_safe));
		// The forgot-password link is reached from the change-password screen.
		FoundPwdActivity found = next(click(next(click(safe, R.id.layout_modify_pwd)), R.id.tv_foget_pwd));
		sendCode(found, phone);
		FoundPwdNextActivity step2 = next(click(found, R.id.btn_ensure));
		// The same new password goes into both fields of the second step.
		type(step2, R.id.et_code, "secret5", R.id.et_password, "secret5");
		click(step2, R.id.btn_ensure);
		// Resetting the password logs the user out to the chooser and closes the earlier settings
		// screens.
		assertEquals(LoginNewActivity.class.getName(), started().getComponent().getClassName());
		assertFalse(SharePrefrenUtil.getIsLogin());
		assertTrue(found.isFinishing() && safe.isFinishing());
		assertEquals("密码错误", login(phone, "secret1"));
		assertEquals("", login(phone, "secret5"));
	}

	@Test
	public void changeThePhoneAfterThePasswordThenTheNewPhoneLogsIn() {
		String phone = newPhone(), taken = newPhone(), fresh = newPhone();
		// A second account owns this number, so binding to it is refused.
		registerOnServer(taken, "other1");
		AccountSafeActivity safe = next(click(settings(phone, "secret1"), R.id.layout_account_safe));
		PhoneBindActivity bind = next(click(safe, R.id.layout_modify_username));
		type(bind, R.id.et_psw, "secret9");
		click(bind, R.id.btn_next);
		toast("密码不正确");
		type(bind, R.id.et_psw, "secret1");
		// Peeked, not consumed, so the same intent can carry the result back to the first step
		// later.
		Intent toStep2 = Shadows.shadowOf(click(bind, R.id.btn_next)).peekNextStartedActivity();
		PhoneBindNextActivity step2 = next(bind);
		sendCode(step2, taken);
		click(step2, R.id.btn_ensure);
		toast("该手机号已被绑定");
		sendCode(step2, fresh);
		click(step2, R.id.btn_ensure);
		toast("手机号绑定成功");
		// Passes the second step's result code back to the first step, which then finishes.
		Shadows.shadowOf(bind).receiveResult(toStep2, Shadows.shadowOf(step2).getResultCode(), null);
		assertTrue(bind.isFinishing());
		// The saved username becomes the new phone; the old number no longer exists on the server.
		assertEquals(fresh, SharePrefrenUtil.getUsername());
		assertEquals("该用户不存在", login(phone, "secret1"));
		assertEquals("", login(fresh, "secret1"));
	}

	@Test
	public void aThirdPartyAccountBindsAPhoneBeforeLoggingOutThenThePhoneLogsIn() {
		// Creates the QQ account directly on the server with register_type 3, so the login below
		// finds it.
		ReplacementServer.Req q = new ReplacementServer.Req();
		q.params.put("username", "qq-settings-1");
		q.params.put("register_type", "3");
		server.handlers.get("user/thirdregister").handle(q);
		Map<String, Object> qq = new HashMap<>();
		qq.put("openid", "qq-settings-1");
		// Sets the account the share service reports for a QQ login, with this openid.
		UMServiceFactory.setAccount(SHARE_MEDIA.QQ, qq);
		click(Robolectric.buildActivity(LoginNewActivity.class).setup().get(), R.id.rl_qq);
		// The QQ tap starts the main screen, which start() builds from the recorded intent.
		SettingsActivity settings = fromMe(start(started()), R.id.tv_me_settings);
		click(settings, R.id.layout_exit);
		// An account without a phone gets the bind dialog on logout instead of the plain
		// confirmation.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BinddingDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bind_sure).performClick();
		Intent toBound = Shadows.shadowOf(settings).peekNextStartedActivity();
		BoundActivity bound = next(settings);
		String phone = newPhone();
		sendCode(bound, phone);
		type(bound, R.id.et_psw, "secret7");
		click(bound, R.id.btn_reg);
		toast("绑定成功");
		// Hands the bind screen's result to settings, after which logout takes the normal
		// confirmation path.
		Shadows.shadowOf(settings).receiveResult(toBound, Shadows.shadowOf(bound).getResultCode(), Shadows.shadowOf(bound).getResultIntent());
		assertEquals(LoginNewActivity.class.getName(), logOut(settings));
		assertEquals("", login(phone, "secret7"));
	}

	/** Taps these switches, letting each one's animation end (the switch changes state at its end). */
	private static void flip(Activity a, int... ids) {
		// toggleImmediately skips the animation; the short idle lets the change reach the
		// listeners before the next switch.
		for (int id : ids) {
			((com.kyleduo.switchbutton.SwitchButton) a.findViewById(id)).toggleImmediately();
			Screens.idle(100);
		}
	}

	/** Delivers a system notice as the chat client does; returns the notification shown, or null. */
	private static Notification notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The snapshot lets only a notification posted by this call be returned.
		java.util.List<Notification> before = Shadows.shadowOf(nm).getAllNotifications();
		// An unread_system message is fed straight to the chat notifier as a new-message event.
		new NotifyNewMessageListener().onEvent(new SocketEvent(SocketEvent.ACTION_NEW_MESSAGE,
				SocketReceive.fromJson("{\"type\":\"unread_system\",\"data\":{\"data\":[{\"content\":\"欢迎\"}]}}")));
		for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
			if (!before.contains(n)) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void notificationSettingsDecideHowTheChatNotifierShowsANewMessage() {
		SetNotifiActivity notif = next(click(settings(newPhone(), "secret1"), R.id.layout_notification));
		// By default a notice plays a sound and vibrates. Each notice() call posts its own
		// notification.
		assertTrue(notice().sound != null && (notice().defaults & Notification.DEFAULT_VIBRATE) != 0);
		flip(notif, R.id.sb_setting_sound, R.id.sb_setting_shake);
		Notification n = notice();
		assertTrue(n.sound == null && (n.defaults & Notification.DEFAULT_VIBRATE) == 0);

		flip(notif, R.id.sb_setting_not_disturb);
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, for example 14:30 gives 870.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Start is 1380 minutes ahead, which modulo 1440 is one hour back; end is one hour ahead,
		// so now falls inside the quiet window even across midnight. For example, minute 20 gives
		// a start of 1400 (23:20) and an end of 80 (01:20).
		for (int[] t : new int[][] {{R.id.layout_start_time, (minute + 1380) % 1440}, {R.id.layout_end_time, (minute + 60) % 1440}}) {
			click(notif, t[0]);
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(t[1] / 60, t[1] % 60);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The end time shows as HH:mm. The minute part is minute % 60, because adding 60 does not
		// change it.
		assertEquals(String.format("%02d:%02d", (minute + 60) % 1440 / 60, minute % 60), ((TextView) notif.findViewById(R.id.tv_end_time)).getText().toString());
		// Inside the quiet window nothing is shown.
		assertNull(notice());
		// With quiet hours off but notifications off, the sound row is hidden and still nothing is
		// shown.
		flip(notif, R.id.sb_setting_not_disturb, R.id.sb_setting_notif);
		assertEquals(View.GONE, notif.findViewById(R.id.layout_setting_sound).getVisibility());
		assertNull(notice());
		flip(notif, R.id.sb_setting_notif);
		// Turning notifications back on brings a notification again.
		assertNotNull(notice());
	}

	@Test
	public void aboutShowsTheVersionAndOpensFeedbackAgreementUpdateCheckMarketAndMail() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		HelpActivity help = fromMe(loginThroughScreen(phone, "secret1"), R.id.tv_me_help);
		assertEquals("1.0", ((TextView) help.findViewById(R.id.tv_currentVision)).getText().toString());
		// The stub counts feedback screen starts; the tap must add exactly one.
		int feedback = FeedbackAgent.startCount;
		click(help, R.id.layout_suggestion);
		assertEquals(feedback + 1, FeedbackAgent.startCount);
		assertEquals(HtmlDetailActivity.class, next(click(help, R.id.layout_useritem)).getClass());
		click(help, R.id.layout_version);
		toast("当前已是最新版本");
		click(help, R.id.layout_scrore);
		// No app-market activity resolves on the device, so the rating row only toasts.
		toast("您的手机没有安装应用市场");
		// Registers an activity for the mailto intent, so the about row can start one.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.app";
		mail.activityInfo.name = "mail.app.Compose";
		Shadows.shadowOf(help.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example")), mail);
		click(help, R.id.layout_about);
		assertEquals("mailto:feedback@mail.example", started().getDataString());
	}
}
