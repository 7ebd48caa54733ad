/*
 * Runs the account flows end to end through the real screens against AppTest's server: register,
 * phone login, third-party login, automatic login, forgotten password, profile completion with
 * follows, and a remote logout. Each test takes a new phone number, types into and clicks views by
 * id, and waits on toasts, started intents, the chat login or the server's store. It then checks
 * the store or saved preferences. Robolectric does not run started activities, so a flow that
 * moves on is continued by building the activity from its recorded intent.
 */
package com.mineren.weijuxing.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.Store;

import com.easemob.chat.EMChatManager;
import com.mineren.weijuxing.AppTest;
import com.mineren.weijuxing.CountryActivity;
import com.mineren.weijuxing.LoginMainActivity;
import com.mineren.weijuxing.LoginNewActivity;
import com.mineren.weijuxing.ModifyPswActivity;
import com.mineren.weijuxing.PerfectActivity;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.RecommNewFoucsActivity;
import com.mineren.weijuxing.RegistNewActivity;
import com.mineren.weijuxing.Screens;
import com.mineren.weijuxing.TabMainActivity;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.pojo.MyNewInfo;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.obvoto.frame.net.tcp.SocketService;

/** Register, log in (phone, third party, automatic), forgot password, profile, follows, log out. */
public class AccountTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The service the app started next (the chat socket at a login). */
	private static String nextService() {
		// Reads and removes the next recorded service start; after a login this is expected to be
		// SocketService.
		return Shadows.shadowOf(MyApplication.getInstance()).getNextStartedService().getComponent().getClassName();
	}

	private static Intent waitStarted(Activity a) {
		// peek leaves the intent in place, so the following get returns that same intent.
		Screens.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void registerWithTheIssuedCodeThenLogInWithPhoneAndPassword() {
		String phone = newPhone();
		RegistNewActivity reg = Robolectric.buildActivity(RegistNewActivity.class).setup().get();
		type(reg, R.id.et_phone, phone);
		click(reg, R.id.btn_get_code);
		// The code can be read from the store only once the send has succeeded, and this toast
		// marks that point.
		Screens.waitFor(() -> lastToast() != null && lastToast().equals("发送验证码成功"));
		type(reg, R.id.et_code, server.store.codes.get(phone));
		type(reg, R.id.et_psw, "secret1");
		click(reg, R.id.btn_reg);
		// A successful registration logs in at once, goes to the profile screen and starts the
		// chat socket service.
		assertEquals(PerfectActivity.class.getName(), waitStarted(reg).getComponent().getClassName());
		assertTrue(SharePrefrenUtil.getIsLogin());
		assertEquals(SocketService.class.getName(), nextService());
		assertEquals(server.store.byMobile(phone).user_id, SharePrefrenUtil.getUserId());

		// Cleared so that the login below is a fresh one through the screen.
		SharePrefrenUtil.setIsLogin(false);
		Activity main = loginThroughScreen(phone, "secret1");
		assertTrue(main instanceof TabMainActivity);
		assertTrue(SharePrefrenUtil.getIsLogin());
		assertEquals(SocketService.class.getName(),
				Shadows.shadowOf(MyApplication.getInstance()).getNextStartedService().getComponent().getClassName());
		// The chat login and the user info both finish after the screen switch, so each is waited
		// for on its own.
		Screens.waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
		Screens.waitFor(() -> SharePrefrenUtil.getUserInfo() != null);
	}

	@Test
	public void registerRefusesAWrongCodeAndAUsedPhone() {
		String phone = newPhone();
		// After this, phone has an account, while other has only a code.
		registerOnServer(phone, "secret1");
		String other = newPhone();
		server.store.issueCode(other);
		RegistNewActivity reg = Robolectric.buildActivity(RegistNewActivity.class).setup().get();
		type(reg, R.id.et_phone, other);
		type(reg, R.id.et_code, "000000".equals(server.store.codes.get(other)) ? "111111" : "000000");
		type(reg, R.id.et_psw, "secret1");
		click(reg, R.id.btn_reg);
		Screens.waitFor(() -> "验证码错误".equals(lastToast()));

		type(reg, R.id.et_phone, phone);
		// The code is right this time, so the only reason left to refuse is that the phone is
		// already registered.
		type(reg, R.id.et_code, server.store.issueCode(phone));
		click(reg, R.id.btn_reg);
		// Waits until the reply replaces the wrong-code toast; whatever it says, no screen may
		// start and nobody may be logged in.
		Screens.waitFor(() -> !"验证码错误".equals(lastToast()));
		assertNull(Shadows.shadowOf(reg).getNextStartedActivity());
		assertFalse(SharePrefrenUtil.getIsLogin());
	}

	@Test
	public void leavingTheRegisterScreenWhileRegisteringStillLogsTheNewUserIn() {
		String phone = newPhone();
		ActivityController<RegistNewActivity> controller = Robolectric.buildActivity(RegistNewActivity.class).setup();
		RegistNewActivity reg = controller.get();
		type(reg, R.id.et_phone, phone);
		type(reg, R.id.et_code, server.store.issueCode(phone));
		type(reg, R.id.et_psw, "secret1");
		click(reg, R.id.btn_reg);
		// The replies arrive only after the screen is destroyed, and the flow must still save the
		// login and start the profile screen.
		controller.pause().stop().destroy(); // the replies come after the screen is gone
		assertEquals(PerfectActivity.class.getName(), waitStarted(reg).getComponent().getClassName());
		assertTrue(SharePrefrenUtil.getIsLogin());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_psw, "wrong12");
		click(login, R.id.btn_login);
		// The toast shows the server's message for a wrong password.
		Screens.waitFor(() -> "密码错误".equals(lastToast()));
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		assertFalse(SharePrefrenUtil.getIsLogin());
	}

	@Test
	public void aLoggedInUserIsLoggedInAutomaticallyAndTheChatSocketStarts() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		// One login first, so saved login state exists when the chooser opens.
		loginThroughScreen(phone, "secret1");
		Screens.waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);

		LoginNewActivity chooser = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		// With a saved login the chooser moves to the main screen and finishes itself without any
		// click.
		assertEquals(TabMainActivity.class.getName(),
				Shadows.shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		Intent service = Shadows.shadowOf(MyApplication.getInstance()).getNextStartedService();
		assertEquals(SocketService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void thirdPartyFirstLoginCompletesTheProfileAndAReturningUserGoesToTheMainScreen() {
		Map<String, Object> qq = new HashMap<>();
		// The openid is unique in each run, so the first click is always a first login for this
		// account.
		qq.put("openid", "qq-" + newPhone());
		qq.put("screen_name", "小王");
		qq.put("profile_image_url", "http://127.0.0.1/none.png");
		qq.put("gender", "女");
		UMServiceFactory.setAccount(SHARE_MEDIA.QQ, qq);
		LoginNewActivity chooser = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		click(chooser, R.id.rl_qq);
		Intent perfect = waitStarted(chooser);
		assertEquals(PerfectActivity.class.getName(), perfect.getComponent().getClassName());
		// The third-party profile reaches the profile screen as the "thridInfo" extra, with
		// screen_name as its nickname.
		assertEquals("小王", ((MyNewInfo) perfect.getSerializableExtra("thridInfo")).getNickname());
		// On the server the user's name is the openid, and the user already holds the nickname.
		assertEquals("小王", server.store.byUsername((String) qq.get("openid")).nickname);

		// The same account again: the user now exists, so the chooser goes straight to the main
		// screen.
		click(chooser, R.id.rl_qq);
		assertEquals(TabMainActivity.class.getName(), waitStarted(chooser).getComponent().getClassName());

		// No setAccount was made for this button; it must end in the fixed toast checked below.
		click(chooser, R.id.rl_weixin);
		Screens.idle(100);
		assertEquals("还未安装微信", lastToast());
	}

	@Test
	public void aRefusedThirdPartyRegistrationClosesTheProgressDialogAndSaysSo() {
		Map<String, Object> qq = new HashMap<>();
		qq.put("uid", "qq-" + newPhone());
		qq.put("openid", ""); // the server refuses an empty username with "注册失败"
		qq.put("screen_name", "小王");
		UMServiceFactory.setAccount(SHARE_MEDIA.QQ, qq);
		LoginNewActivity chooser = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		click(chooser, R.id.rl_qq);
		// The refusal is reported with the general network-failure toast, and the progress dialog
		// must be closed afterwards.
		Screens.waitFor(() -> "网络连接失败，请稍后重试".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Shadows.shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordSetsANewOneAndTheDialogLogsIn() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		ModifyPswActivity forgot = Robolectric.buildActivity(ModifyPswActivity.class).setup().get();
		type(forgot, R.id.et_phone, phone);
		click(forgot, R.id.btn_get_code);
		// Waits on the store rather than a toast, because the code exists there once the server
		// has handled the request.
		Screens.waitFor(() -> server.store.codes.get(phone) != null);
		type(forgot, R.id.et_code, server.store.codes.get(phone));
		type(forgot, R.id.et_psw, "newpass1");
		click(forgot, R.id.btn_next);
		// Of the dialogs shown, the wanted one is told apart by having a password field.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_psw) != null);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
		((EditText) dialog.findViewById(R.id.et_psw)).setText("newpass1");
		dialog.findViewById(R.id.btn_login).performClick();
		// The login from the dialog goes to the main screen and starts the chat socket.
		assertEquals(TabMainActivity.class.getName(), waitStarted(forgot).getComponent().getClassName());
		assertEquals(SocketService.class.getName(), nextService());

		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		// The old password has to be refused now.
		type(login, R.id.et_psw, "secret1");
		click(login, R.id.btn_login);
		Screens.waitFor(() -> "密码错误".equals(lastToast()));
	}

	@Test
	public void leavingTheForgotPasswordScreenWhileTheCodeIsSentDoesNotCrash() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		ActivityController<ModifyPswActivity> controller = Robolectric.buildActivity(ModifyPswActivity.class).setup();
		type(controller.get(), R.id.et_phone, phone);
		click(controller.get(), R.id.btn_get_code);
		// The screen is gone while the code request is still in flight; its reply must still just
		// show the toast.
		controller.pause().stop().destroy();
		Screens.waitFor(() -> "发送验证码成功".equals(lastToast()));
	}

	@Test
	public void completeTheProfileWithCountryAreaAndAvatarThenFollowRecommendedPeople() throws Exception {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		// Logged in first, so the profile screen saves to this user.
		loginThroughScreen(phone, "secret1");
		PerfectActivity perfect = Robolectric.buildActivity(PerfectActivity.class).setup().get();
		type(perfect, R.id.et_nickname, "星星");
		click(perfect, R.id.ck_fmale);

		click(perfect, R.id.rl_country);
		CountryActivity country = start(Shadows.shadowOf(perfect).getNextStartedActivity());
		android.widget.ListView countries = country.findViewById(R.id.lv_country);
		// Picks the second row; the chosen name is read back from the profile screen instead of
		// being fixed in the test.
		countries.performItemClick(countries.getChildAt(1), 1, 1);
		// The country screen's result does not come back by itself, so it is handed to the profile
		// screen by hand.
		Shadows.shadowOf(perfect).receiveResult(new Intent(perfect, CountryActivity.class),
				Shadows.shadowOf(country).getResultCode(), Shadows.shadowOf(country).getResultIntent());
		String chosen = ((TextView) perfect.findViewById(R.id.tv_country_detail)).getText().toString();
		assertFalse(chosen.isEmpty());

		click(perfect, R.id.rl_area);
		// The dialog's button is only looked up, never clicked; the area is then set by calling
		// onSaveLocation directly.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
		perfect.onSaveLocation("北京 朝阳区", "1", "2");

		// A 4x4 JPEG is written at the temp path, which is where the profile screen reads the
		// photo from.
		File temp = new PhotoUtil(perfect).getTempPath();
		temp.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(temp)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		click(perfect, R.id.iv_head);
		// The avatar flow starts three activities in a row, and each receives its result in order:
		// a "click" extra of 1, then the file's Uri, then an empty intent.
		Shadows.shadowOf(perfect).receiveResult(Shadows.shadowOf(perfect).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("click", 1));
		Shadows.shadowOf(perfect).receiveResult(Shadows.shadowOf(perfect).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(temp)));
		Shadows.shadowOf(perfect).receiveResult(Shadows.shadowOf(perfect).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent());
		Store.User me = server.store.byMobile(phone);
		// The upload has finished once the user's img points under /files/.
		Screens.waitFor(() -> me.img.contains("/files/"));

		click(perfect, R.id.btn_next);
		Intent recomm = waitStarted(perfect);
		assertEquals(RecommNewFoucsActivity.class.getName(), recomm.getComponent().getClassName());
		assertEquals("星星", me.nickname);
		// Clicking ck_fmale is stored on the server as gender "0".
		assertEquals("0", me.gender);
		assertEquals(chosen, me.contry);
		assertEquals("北京 朝阳区", me.city);

		RecommNewFoucsActivity follows = start(recomm);
		GridView artists = follows.findViewById(R.id.gv_focus);
		// The recommended list loads later, so the test waits for its first row.
		Screens.waitFor(() -> artists.getChildCount() > 0);
		String firstArtist = ((com.mineren.weijuxing.pojo.HotActorList) artists.getAdapter().getItem(0)).getToUserId();
		artists.getChildAt(0).findViewById(R.id.iv_foucs).performClick();
		// Clicking the first row's follow icon must record a follow from this user to that artist
		// in the store.
		Screens.waitFor(() -> Store.has(server.store.follows, me.user_id, firstArtist));
		click(follows, R.id.finish);
		assertEquals(TabMainActivity.class.getName(),
				Shadows.shadowOf(follows).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutElsewhereReturnsToTheLoginChooserWithItsMessage() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		Activity main = loginThroughScreen(phone, "secret1");
		// exit(true, message) finishes the main screen, clears the saved login and the chat user,
		// and starts the chooser from the application.
		MyApplication.getInstance().exit(true, "您的账号在别处登录");
		assertTrue(main.isFinishing());
		assertFalse(SharePrefrenUtil.getIsLogin());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		Intent back = Shadows.shadowOf(MyApplication.getInstance()).getNextStartedActivity();
		LoginNewActivity chooser = start(back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The chooser shows the message passed to exit in an alert and starts nothing, even though
		// no login is saved any more.
		assertEquals("您的账号在别处登录", Shadows.shadowOf(dialog).getMessage().toString());
		assertNull(Shadows.shadowOf(chooser).getNextStartedActivity());
	}
}
