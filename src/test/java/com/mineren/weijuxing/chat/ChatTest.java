package com.mineren.weijuxing.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import backend.*;

import cn.obvoto.frame.net.tcp.*;
import cn.obvoto.frame.net.tcp.entity.SocketEvent;
import cn.obvoto.frame.net.tcp.util.PersistentUtils;
import cn.obvoto.rkhelper.chat.entity.MessageContent;
import cn.obvoto.rkhelper.chat.entity.SocketReceive;

import com.easemob.chat.*;
import com.google.gson.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.*;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.chat.activity.*;
import com.mineren.weijuxing.my.activity.*;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.*;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import de.greenrobot.event.EventBus;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Chat socket, single and group chat, notifications, groups, group info, join requests, search, notices. */
public class ChatTest extends AppTest {

	private static final String PW = "secret1";
	private SocketService service;

	@BeforeClass
	public static void chatServer() {
		System.setProperty("weijuxing.socket.host", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("weijuxing.socket.port", String.valueOf(server.chatPort()));
	}

	@After
	public void disconnect() throws Exception {
		SharePrefrenUtil.saveNewInfoNotif(true);
		SharePrefrenUtil.saveNewInfoNotifALL(true);
		SharePrefrenUtil.setIsLogin(false);
		if (service != null) {
			service.onStartCommand(new Intent().putExtra(SocketService.EXTRA_ACTION, SocketService.ACTION_DISCONNECT), 0, 0);
			Screens.waitFor(() -> !service.isConnected());
		}
		// Robolectric drops the main looper's messages after a test, which would leave the process-wide EventBus's
		// main-thread poster waiting for a message that never comes: the next test's app gets a fresh bus.
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Runs the main looper until the condition holds, handing the intents the app sent to SocketService (which
	 * Robolectric only records) to one running service. */
	private void await(BooleanSupplier condition) {
		Screens.waitFor(() -> {
			for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if (service == null) service = Robolectric.buildService(SocketService.class).create().get();
				service.onStartCommand(i, 0, 0);
			}
			return condition.getAsBoolean();
		});
	}

	/** A registered user with this nickname: {phone, user id}. */
	private static String[] user(String nick) {
		String phone = newPhone(), id = registerOnServer(phone, PW);
		synchronized (server.store) {
			server.store.user(id).nickname = nick;
		}
		return new String[] { phone, id };
	}

	/** Calls an endpoint as the user (set-up and checks); returns data. */
	private static JsonObject call(String[] u, String endpoint, String... params) {
		ReplacementServer.Req q = new ReplacementServer.Req();
		q.params.put("username", u[0]);
		q.params.put("password", StringUtil.simpleEncode(PW));
		for (int i = 0; i < params.length; i += 2) q.params.put(params[i], params[i + 1]);
		synchronized (server.store) {
			return server.handlers.get(endpoint).handle(q).getAsJsonObject("data");
		}
	}

	private static String newGroup(String[] owner, String name, String[]... members) {
		String id = call(owner, "group/creategroup").getAsJsonObject("obj").get("group_id").getAsString();
		call(owner, "group/editgroup", "group_id", id, "name", name);
		for (String[] m : members) call(owner, "group/invitegroup", "group_id", id, "user_ids", m[1]);
		return id;
	}

	/** Logs in on the phone login screen (its main screen is not opened); waits for the profile and chat login. */
	private static void login(String[] u) {
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(u[0]);
		((EditText) login.findViewById(R.id.et_psw)).setText(PW);
		login.findViewById(R.id.btn_login).performClick();
		Screens.waitFor(() -> u[1].equals(EMChatManager.getInstance().getCurrentUser()) && SharePrefrenUtil.getUserInfo() != null
				&& u[1].equals(SharePrefrenUtil.getUserInfo().getUserId()));
	}

	/** Logs in, then starts the app again (automatic login), which connects the chat socket. */
	private void online(String[] u) {
		login(u);
		Robolectric.buildActivity(LoginNewActivity.class).setup();
		await(() -> server.chat.isOnline(u[1]));
	}

	private void logout(String[] u) {
		MyApplication.getInstance().exit(false, "");
		await(() -> !server.chat.isOnline(u[1]));
	}

	/** The next started activity of this type (others before it are skipped), started. */
	private <T extends Activity> T started(Class<T> type) {
		Intent[] found = new Intent[1];
		await(() -> {
			for (Intent i; found[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
			}
			return found[0] != null;
		});
		return start(found[0]);
	}

	private static ChatActivity chat(String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** Whether the local history of a conversation ("single"/"group" + id) holds n messages. */
	private static boolean stored(String chatTo, int n) {
		return PersistentUtils.getInstance().getBaseMessageList(chatTo, chatTo.replaceAll("\\d", ""), 0, 0).size() == n;
	}

	/** The shown notification with this title, or null. */
	private static Notification notification(String title) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
		return null;
	}

	/** The text of a view of a screen or of a view. */
	private static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The text of a view in row i of a list, as its adapter draws it. */
	private static String row(AbsListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** The list inside a pull-to-refresh list (row 0 is its pull header). */
	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static void dialogInput(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_message)).setText(text);
		d.findViewById(R.id.dialog_button2).performClick();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(10);
	}

	/** Picks the first person in the invite list and confirms. */
	private void invite(SelectActivity select) {
		ListView friends = list(select, R.id.listView1);
		await(() -> friends.getAdapter().getCount() == 2);
		friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 0);
		select.findViewById(R.id.btn_sure).performClick();
	}

	/** Another phone of a user: a plain connection to the chat server speaking the app's protocol. */
	class Peer {
		final String[] u;
		final Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.chatPort());
		final LinkedBlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();

		Peer(String[] u) throws Exception {
			this.u = u;
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = in.readLine()) != null;) frames.add(JsonParser.parseString(line).getAsJsonObject());
				} catch (IOException e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
			send("{\"type\":\"online\",\"username\":\"" + u[0] + "\",\"password\":\"" + StringUtil.simpleEncode(PW) + "\"}");
			next("online");
		}

		void send(String json) throws IOException {
			socket.getOutputStream().write((json + "\n").getBytes(StandardCharsets.UTF_8));
		}

		/** The next frame of this type ("ack" = none), skipping others; its data for chat and notices. */
		JsonObject next(String type) {
			JsonObject[] got = new JsonObject[1];
			await(() -> {
				for (JsonObject f; got[0] == null && (f = frames.poll()) != null;) {
					if (type.equals(f.has("type") ? f.get("type").getAsString() : "ack")) got[0] = f;
				}
				return got[0] != null;
			});
			return got[0].has("data") ? got[0].getAsJsonObject("data") : got[0];
		}

		/** Sends a chat message as the app does ("single" to a user, "group" to a group); returns the ack's flag. */
		String say(String type, String to, String body) throws IOException {
			MessageContent c = new MessageContent();
			c.textContent = body;
			return say(type, to, c);
		}

		String say(String type, String to, MessageContent c) throws IOException {
			c.userNick = server.store.user(u[1]).nickname;
			c.userId = Long.parseLong(u[1]);
			send("{\"type\":\"" + type + "\",\"rk_id\":\"" + System.nanoTime() + "\",\"" + (type.equals("single") ? "to_user_id" : "group_id")
					+ "\":" + to + ",\"content\":\"" + c.toBase64() + "\"}");
			return next("ack").get("flag").getAsString();
		}
	}

	private static String body(JsonObject data) {
		return MessageContent.fromBase64(data.get("content").getAsString()).textContent;
	}

	/** Counts the socket's reconnect events. */
	public static class Retries {
		volatile int count;

		public void onEvent(SocketEvent e) {
			if (e.actionId == 6) count++;
		}
	}

	/** Logs in with the chat server's port closed and starts the app again; returns once the socket's first retry waits. */
	private Retries retrying(String[] u) throws IOException {
		Retries retries = new Retries();
		EventBus.getDefault().register(retries);
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SocketConfig.SOCKET_PORT = closed.getLocalPort();
		}
		login(u);
		Robolectric.buildActivity(LoginNewActivity.class).setup();
		await(() -> retries.count > 0);
		return retries;
	}

	@Test
	public void theSocketRetriesWithADelayLogsInAnswersPingsAndIsKickedWhenLoggedInElsewhere() throws Exception {
		String[] a = user("阿星");
		Retries retries = retrying(a);
		Thread.sleep(2500);
		assertTrue("retried at once: " + retries.count, retries.count <= 2);
		SocketConfig.SOCKET_PORT = server.chatPort();
		await(() -> server.chat.isOnline(a[1]));
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle(10);
		assertEquals(SocketService.class.getName(), Shadows.shadowOf(app).peekNextStartedService().getComponent().getClassName());

		Peer other = new Peer(a);
		other.send("{\"type\":\"ping\"}");
		other.next("ping");
		assertEquals("您的账号在别处登录", started(LoginNewActivity.class).getIntent().getStringExtra("content"));
		assertTrue(!SharePrefrenUtil.getIsLogin() && server.chat.isOnline(a[1]));
		await(() -> true); // the log out's disconnect reaches the service
		Screens.waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle(10);
		assertNull(Shadows.shadowOf(app).getNextStartedService()); // no reconnect that would kick the other phone off
	}

	@Test
	public void aLogOutDuringTheRetryWaitIsNotUndoneByTheRetry() throws Exception {
		String[] a = user("阿星");
		Retries retries = retrying(a);
		MyApplication.getInstance().exit(false, "");
		await(() -> true); // the log out's disconnect reaches the service during the 2 s wait
		SocketConfig.SOCKET_PORT = server.chatPort();
		Thread.sleep(4000);
		assertTrue(!server.chat.isOnline(a[1]) && retries.count == 1);
	}

	@Test
	public void aMessageIsNotifiedOpensItsChatAndTheReplyIsAckedAndKept() throws Exception {
		String[] a = user("阿星"), b = user("小B");
		online(a);
		Peer peer = new Peer(b);
		assertEquals("success", peer.say("single", a[1], "你好"));
		await(() -> notification("小B") != null && stored("single" + b[1], 1));
		assertEquals("你好", notification("小B").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = Shadows.shadowOf(notification("小B").contentIntent).getSavedIntent();
		ChatActivity chat = start(open);
		ListView list = chat.findViewById(R.id.lv_message);
		assertEquals("小B 你好", row(list, 0, R.id.tv_name) + " " + row(list, 0, R.id.tv_content));
		send(chat, "收到");
		JsonObject got = peer.next("single");
		assertEquals("收到 " + a[1], body(got) + " " + got.get("user_id").getAsString());
		await(() -> list.getAdapter().getCount() == 2 && row(list, 1, R.id.tv_state).isEmpty());
		ListView again = ((ChatActivity) start(open)).findViewById(R.id.lv_message);
		assertEquals("我 收到", row(again, 1, R.id.tv_name) + " " + row(again, 1, R.id.tv_content));

		MessageContent image = new MessageContent();
		image.type = 1;
		image.url = "http://127.0.0.1/a.png";
		new Peer(user("小C")).say("single", a[1], image);
		await(() -> notification("小C") != null);
		assertEquals("图片消息", String.valueOf(notification("小C").extras.getCharSequence(Notification.EXTRA_TEXT)));
		ChatActivity fromC = start(Shadows.shadowOf(notification("小C").contentIntent).getSavedIntent());
		assertEquals("小C", text(fromC, R.id.tv_bar_title));
	}

	@Test
	public void notificationsObeyTheSettingsAndANoticeOpensTheNoticeList() throws Exception {
		String[] a = user("阿星"), b = user("小B");
		String group = newGroup(a, "星光群", b);
		online(a);
		Peer peer = new Peer(b);
		SharePrefrenUtil.saveNewInfoNotifALL(false);
		peer.say("single", a[1], "秘密");
		await(() -> notification("新消息") != null);
		assertEquals("有新消息通知", notification("新消息").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		SharePrefrenUtil.saveNewInfoNotif(false);
		peer.say("single", a[1], "再来");
		await(() -> stored("single" + b[1], 2));
		SharePrefrenUtil.saveNewInfoNotif(true);
		SharePrefrenUtil.saveNewInfoNotifALL(true);
		peer.send("{\"type\":\"system\",\"notice_type\":\"4\",\"rk_id\":\"q1\",\"group_id\":" + group + "}");
		assertEquals("success", peer.next("ack").get("flag").getAsString());
		await(() -> notification("退群通知") != null);
		assertEquals(2, Shadows.shadowOf((NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).size());
		MessageActivity notices = start(Shadows.shadowOf(notification("退群通知").contentIntent).getSavedIntent());
		assertEquals("小B退出[星光群]群组", row(notices.findViewById(R.id.lv_message), 0, R.id.tv_content));
	}

	@Test
	public void aNoticeWithoutAUserIsStillKeptAndNotified() {
		login(user("阿星"));
		EventBus.getDefault().post(new SocketEvent(SocketEvent.ACTION_NEW_MESSAGE, SocketReceive.fromJson("{\"type\":\"system\",\"time\":1,"
				+ "\"data\":{\"notice_type\":\"4\",\"group\":{\"group_id\":\"7\",\"group_name\":\"星光群\"}}}")));
		await(() -> PersistentUtils.getInstance().getSystemInfos().size() == 1);
		assertEquals(1, Shadows.shadowOf((NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void twoAccountsOnOnePhoneCountAndSeeOnlyTheirOwnMessages() throws Exception {
		String[] a = user("阿星"), b = user("阿月"), c = user("小C");
		online(a);
		Peer peer = new Peer(c);
		peer.say("single", a[1], "给阿星");
		await(() -> PersistentUtils.getInstance().getAllBaseMessageList().size() == 1);
		logout(a);
		online(b);
		peer.say("single", b[1], "给阿月");
		await(() -> PersistentUtils.getInstance().getAllBaseMessageList().size() == 1
				&& "给阿月".equals(PersistentUtils.getInstance().getAllBaseMessageList().get(0).content.textContent));
		assertEquals(1, PersistentUtils.getInstance().getAllBaseMessageList().get(0).allUnreadCount);
		assertEquals(1, chat("userId", c[1], "name", "小C").<ListView>findViewById(R.id.lv_message).getAdapter().getCount());
	}

	@Test
	public void createAGroupWithAPictureInviteAFollowedUserAndChatInIt() throws Exception {
		String[] a = user("阿星"), b = user("小B");
		call(a, "focus/focus", "user_id", b[1]);
		online(a);
		Peer peer = new Peer(b);
		MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		groups.findViewById(R.id.tv_start).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		File temp = new PhotoUtil(groups).getTempPath();
		temp.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(temp)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		dialog.findViewById(R.id.iv_group_img).performClick();
		ShadowActivity screen = Shadows.shadowOf(groups);
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("click", 1));
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(temp)));
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", picture));
		((EditText) dialog.findViewById(R.id.et_group_name)).setText("星光群");
		dialog.findViewById(R.id.btn_group_sure).performClick();
		invite(started(SelectActivity.class));
		JsonObject invited = peer.next("system");
		assertEquals("1 星光群", invited.get("notice_type").getAsString() + " " + invited.getAsJsonObject("group").get("group_name").getAsString());
		JsonObject mine = call(a, "group/mygroup").getAsJsonArray("list").get(0).getAsJsonObject();
		assertTrue(mine.get("group_img").getAsString().contains("/files/"));

		MyGroupActivity list = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		ListView rows = list(list, R.id.listView1);
		await(() -> rows.getAdapter().getCount() == 2);
		assertEquals("星光群 2", row(rows, 1, R.id.tv_group) + " " + row(rows, 1, R.id.tv_people));
		rows.performItemClick(null, 1, 0);
		ChatActivity chat = started(ChatActivity.class);
		send(chat, "大家好");
		JsonObject got = peer.next("group");
		assertEquals("大家好 星光群", body(got) + " " + got.get("group_name").getAsString());
		peer.say("group", mine.get("group_id").getAsString(), "欢迎");
		ListView messages = chat.findViewById(R.id.lv_message);
		await(() -> messages.getAdapter().getCount() == 2);
		assertEquals("小B 欢迎", row(messages, 1, R.id.tv_name) + " " + row(messages, 1, R.id.tv_content));
	}

	@Test
	public void groupInfoRenamesSetsNoticeAndNicknameKicksAddsClearsHistoryAndDissolves() throws Exception {
		String[] a = user("阿星"), b = user("小B");
		call(a, "focus/focus", "user_id", b[1]);
		String group = newGroup(a, "星光群", b);
		online(a);
		Peer peer = new Peer(b);
		peer.say("group", group, "第一条");
		await(() -> stored("group" + group, 1));
		ChatActivity chat = chat("chattype", "group", "groupId", group, "groupName", "星光群");
		chat.findViewById(R.id.iv_chat_info).performClick();
		ChatInfoActivity info = started(ChatInfoActivity.class);
		GridView grid = info.findViewById(R.id.myGridView1);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		assertEquals("您是该群的群主", text(info, R.id.tv_qunzu));
		String[][] edits = { { "星光大道", "group_name" }, { "周五聚会", "group_notice" }, { "群主阿星", "nickname" } };
		int[] rows = { R.id.layout_qunliao, R.id.layout_gonggao, R.id.layout_group_nick };
		for (int i = 0; i < 3; i++) {
			info.findViewById(rows[i]).performClick();
			dialogInput(edits[i][0]);
			String[] edit = edits[i];
			await(() -> edit[0].equals(call(a, "group/groupinfo", "group_id", group).getAsJsonObject("obj").get(edit[1]).getAsString()));
		}

		grid.performItemClick(null, 3, 0);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_plus).performClick();
		await(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 1, 0);
		invite(started(SelectActivity.class));
		assertEquals("1", peer.next("system").get("notice_type").getAsString());
		Screens.idle(2100);
		await(() -> grid.getAdapter().getCount() == 4);

		info.findViewById(R.id.layout_clear).performClick();
		confirm();
		assertTrue(stored("group" + group, 0) && info.isFinishing());
		chat.findViewById(R.id.iv_chat_info).performClick();
		ChatInfoActivity again = started(ChatInfoActivity.class);
		await(() -> ((GridView) again.findViewById(R.id.myGridView1)).getAdapter() != null);
		again.findViewById(R.id.btn_quit).performClick();
		confirm();
		await(() -> chat.isFinishing());
		assertEquals(0, call(b, "group/mygroup").get("count").getAsInt());
	}

	/** Taps 申请 on the one group in this user's space (its 群 tab); returns the row. */
	private View applyInSpace(String owner) {
		SpaceMain space = Robolectric.buildActivity(SpaceMain.class, new Intent().putExtra("user_id", owner)).setup().get();
		ListView rows = list(space, R.id.lv_myinfo);
		View header = rows.getAdapter().getView(1, null, rows);
		await(() -> {
			header.findViewById(R.id.ll_top_chat).performClick();
			return rows.getAdapter().getCount() == 3;
		});
		View row = rows.getAdapter().getView(2, null, rows);
		row.findViewById(R.id.btn_apply).performClick();
		return row;
	}

	/** The 申请与通知 list, opened from its row on the 我的 page. */
	private ListView applies() {
		Robolectric.buildActivity(TabMainActivity.class).setup().get().findViewById(R.id.tv_me_apply).performClick();
		return started(ApplyActivity.class).findViewById(R.id.lv_apply);
	}

	@Test
	public void aJoinRequestFromTheSpaceReachesTheOwnerWhoAgreesOrRefuses() throws Exception {
		String[] a = user("阿星"), b = user("小B"), c = user("小C");
		String group = newGroup(a, "星光群");
		Peer owner = new Peer(a);
		online(b);
		View row = applyInSpace(a[1]);
		JsonObject request = owner.next("system");
		assertEquals("3 小B", request.get("notice_type").getAsString() + " " + request.getAsJsonObject("user").get("nickname").getAsString());
		assertEquals("已申请", text(row, R.id.btn_apply));
		assertEquals(0, applies().getAdapter().getCount());
		logout(b);
		login(c);
		View fromC = applyInSpace(a[1]);
		await(() -> "已申请".equals(text(fromC, R.id.btn_apply)));

		login(a);
		ListView applies = applies();
		assertEquals("小B 请求加入群组:星光群", row(applies, 0, R.id.name) + " " + row(applies, 0, R.id.message));
		applies.getAdapter().getView(0, null, applies).findViewById(R.id.user_agree).performClick();
		await(() -> "已同意".equals(row(applies, 0, R.id.user_agree)));
		applies.getAdapter().getView(1, null, applies).findViewById(R.id.user_disagree).performClick();
		await(() -> "已拒绝".equals(row(applies, 1, R.id.user_agree)));
		assertEquals(2, call(a, "group/groupinfo", "group_id", group).getAsJsonArray("list").size());
		JsonObject joined = new Peer(b).next("unread_system").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("成功加入[星光群]群组", joined.get("content").getAsString());
	}

	@Test
	public void aJoinRequestToAGroupWhoseNameHasASpaceIsShownWholeAndAgreed() {
		String[] a = user("阿星"), b = user("小B");
		String group = newGroup(a, "星光 俱乐部");
		login(b);
		View row = applyInSpace(a[1]);
		await(() -> "已申请".equals(text(row, R.id.btn_apply)));
		login(a);
		ListView applies = applies();
		assertEquals("小B 请求加入群组:星光 俱乐部", row(applies, 0, R.id.name) + " " + row(applies, 0, R.id.message));
		applies.getAdapter().getView(0, null, applies).findViewById(R.id.user_agree).performClick();
		await(() -> "已同意".equals(row(applies, 0, R.id.user_agree)));
		assertEquals(2, call(a, "group/groupinfo", "group_id", group).getAsJsonArray("list").size());
	}

	@Test
	public void searchFindsMyFriendsAndGroupsAndOpensTheirChats() {
		String[] a = user("阿星"), b = user("小B"), c = user("小C");
		call(a, "focus/focus", "user_id", b[1]);
		call(b, "focus/focus", "user_id", a[1]);
		call(a, "focus/focus", "user_id", c[1]);
		newGroup(a, "星光群");
		login(a);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText query = search.findViewById(R.id.query);
		ListView contacts = search.findViewById(R.id.lv_search), groups = search.findViewById(R.id.lv_search2);
		await(() -> {
			query.setText("小");
			return contacts.getAdapter().getCount() == 1;
		});
		assertEquals("小B", row(contacts, 0, R.id.name));
		query.setText("小B");
		search.findViewById(R.id.search_clear).performClick(); // back to "小", which still finds 小B
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_contacts).getVisibility());
		assertEquals("小B", row(contacts, 0, R.id.name));
		contacts.performItemClick(null, 0, 0);
		assertEquals("小B", text(started(ChatActivity.class), R.id.tv_bar_title));
		await(() -> {
			query.setText("星");
			return groups.getAdapter().getCount() == 1;
		});
		groups.performItemClick(null, 0, 0);
		ChatActivity group = started(ChatActivity.class);
		assertEquals("星光群", text(group, R.id.tv_bar_title));
		assertEquals(View.VISIBLE, group.findViewById(R.id.iv_chat_info).getVisibility());
	}

	@Test
	public void whileTheOwnerIsOfflineAMemberWritesFollowsAndLeavesAndTheOwnerGetsItAllAtLogin() throws Exception {
		String[] a = user("阿星"), b = user("小B");
		String group = newGroup(a, "星光群", b);
		Peer phone = new Peer(b);
		phone.say("single", a[1], "在吗");
		phone.say("group", group, "我先走了");
		phone.socket.close();
		online(b);
		SpaceMain space = Robolectric.buildActivity(SpaceMain.class, new Intent().putExtra("user_id", a[1])).setup().get();
		ListView rows = list(space, R.id.lv_myinfo);
		View header = rows.getAdapter().getView(1, null, rows);
		await(() -> text(header, R.id.tv_space_topname).length() > 0);
		header.findViewById(R.id.iv_space_guanzhu).performClick();
		await(() -> Store.has(server.store.follows, b[1], a[1]));
		ChatActivity chat = chat("chattype", "group", "groupId", group, "groupName", "星光群");
		chat.findViewById(R.id.iv_chat_info).performClick();
		ChatInfoActivity info = started(ChatInfoActivity.class);
		await(() -> ((GridView) info.findViewById(R.id.myGridView1)).getAdapter() != null);
		info.findViewById(R.id.btn_quit).performClick();
		confirm();
		await(() -> chat.isFinishing());
		assertEquals("已退出该群", lastToast());
		logout(b);

		online(a);
		await(() -> PersistentUtils.getInstance().getSystemInfos().size() == 2 && stored("single" + b[1], 1) && stored("group" + group, 1));
		ListView notices = Robolectric.buildActivity(MessageActivity.class).setup().get().findViewById(R.id.lv_message);
		assertEquals(Set.of("小B关注了您", "小B退出[星光群]群组"), Set.of(row(notices, 0, R.id.tv_content), row(notices, 1, R.id.tv_content)));
		assertEquals("在吗", row(chat("userId", b[1], "name", "小B").findViewById(R.id.lv_message), 0, R.id.tv_content));
		assertEquals("我先走了", row(chat("chattype", "group", "groupId", group).findViewById(R.id.lv_message), 0, R.id.tv_content));
	}
}
