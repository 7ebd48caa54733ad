package com.mineren.weijuxing.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.ReplacementServer;
import backend.Store;
import backend.VideoApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.king.photo.activity.AlbumActivity;
import com.mineren.weijuxing.AppTest;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.Screens;
import com.mineren.weijuxing.chat.activity.ChatActivity;
import com.mineren.weijuxing.my.activity.AddPictureActivity;
import com.mineren.weijuxing.my.activity.DynamicActivity;
import com.mineren.weijuxing.my.activity.EditMyInfoActivity;
import com.mineren.weijuxing.my.activity.FocusActivity;
import com.mineren.weijuxing.my.activity.ImageActivity;
import com.mineren.weijuxing.my.activity.ReportActivity;
import com.mineren.weijuxing.my.activity.SpecialtyActivity;
import com.mineren.weijuxing.my.activity.StarInfoActivity;
import com.mineren.weijuxing.my.activity.UploadOpusActivity;
import com.mineren.weijuxing.my.activity.ZanListActivity;
import com.mineren.weijuxing.my.fragment.PictureWallFragment;
import com.mineren.weijuxing.my.fragment.VideoFragment;
import com.mineren.weijuxing.service.UploadFileService;
import com.mineren.weijuxing.util.PhotoUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.widget.VideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** One user visits, follows, likes, reports and blocks another, who sees it all in his own screens. */
public class SpaceTest extends AppTest {

	private static final String PW = "secret1";

	/** A new account with this nickname: {phone, user id}. */
	private static String[] user(String nickname) {
		String phone = newPhone(), id = registerOnServer(phone, PW);
		synchronized (server.store) {
			server.store.user(id).nickname = nickname;
		}
		return new String[] {phone, id};
	}

	/** A request as the app sends it, signed by this user; a "file" or "image" parameter carries a small file. */
	private static JsonObject call(String[] as, String handler, String... kv) {
		ReplacementServer.Req q = new ReplacementServer.Req();
		q.host = "127.0.0.1:" + server.port();
		q.params.put("username", as[0]);
		q.params.put("password", StringUtil.simpleEncode(PW));
		for (int i = 0; i < kv.length; i += 2) {
			q.params.put(kv[i], kv[i + 1]);
			if (kv[i].equals("file") || kv[i].equals("image")) q.files.put(kv[i], new byte[] {1, 2, 3});
		}
		synchronized (server.store) {
			return server.handlers.get(handler).handle(q);
		}
	}

	private static String obj(JsonObject reply, String key) { return reply.getAsJsonObject("data").getAsJsonObject("obj").get(key).getAsString(); }
	/** Sends a file through the Qiniu upload with these three x: parameters. */
	private static void qiniu(String[] as, String... x) { call(as, "qiniu/upload", "token", obj(call(as, "common/gettoken"), "qiniutoken"), "file", "", x[0], x[1], x[2], x[3], x[4], x[5]); }

	/** A video uploaded by this user as UploadService sends it; returns its id. */
	private static String video(String[] as, String text) {
		qiniu(as, "key", as[1] + "_vedio" + System.nanoTime(), "x:user_id", as[1], "x:describe", text);
		return VideoApi.api.videos.get(0).video_id;
	}

	/** Logs in through the login screen; returns the main screen, whose page for me opens the screens below. */
	private static Activity main(String[] as) { return loginThroughScreen(as[0], PW); }

	/** A user's space as the lists open it. */
	private static SpaceMain space(String userId) {
		SpaceMain space = start(new Intent(RuntimeEnvironment.getApplication(), SpaceMain.class).putExtra("user_id", userId));
		Screens.waitFor(() -> text(space.header, R.id.tv_space_topname).length() > 0);
		return space;
	}

	private static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		return next(from);
	}

	private static View click(View root, int id) {
		root.findViewById(id).performClick();
		return root;
	}

	private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
	private static View root(Activity a) { return a.getWindow().getDecorView(); }
	private static void type(View root, int id, String text) { ((EditText) root.findViewById(id)).setText(text); }

	private static void toast(String text) {
		Screens.waitFor(() -> text.equals(lastToast()));
		ShadowToast.reset();
	}

	/** A list's own adapter (without the header and footer rows), its rows and its size. */
	private static Adapter data(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(AdapterView<?> list, int i) { return data(list).getView(i, null, list); }
	private static void waitCount(AdapterView<?> list, int n) { Screens.waitFor(() -> data(list) != null && data(list).getCount() == n); }

	@SuppressWarnings("unchecked")
	private static <T extends AdapterView<?>> T list(View root, int id) {
		View v = root.findViewById(id);
		return (T) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	/** Answers the screen this one last started for a result, as that screen would. */
	private static void answer(Activity a, int code, Intent data) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(a).getNextStartedActivity();
		Shadows.shadowOf(a).receiveResult(i, code, data);
	}

	private static <T extends Activity> T startForResult(Activity from) { return start(Shadows.shadowOf(from).peekNextStartedActivityForResult().intent); }

	/** Chooses the camera, which writes its photo where PhotoUtil told it; the photo is then cropped. */
	private static void takePhoto(Activity a) throws IOException {
		answer(a, Activity.RESULT_OK, new Intent().putExtra("click", 0));
		File f = new PhotoUtil(a).getTempPath();
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		answer(a, Activity.RESULT_OK, null);
		answer(a, Activity.RESULT_OK, null);
	}

	/** Runs the upload the app handed to UploadFileService, as the system would start the service. */
	private static void runUpload() {
		Intent i;
		do i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!i.getComponent().getClassName().equals(UploadFileService.class.getName()));
		Robolectric.buildService(UploadFileService.class, i).create().startCommand(0, 1);
	}

	private static void okDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(10);
	}

	private static void popup(View anchor, int id) {
		anchor.performClick();
		click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), id);
	}

	@Test
	public void aVisitorFollowsLikesAndBlocksAUserWhoseTabsShowHisPhotosPostsVideosAndGroups() {
		String[] a = user("甲"), b = user("乙");
		call(b, "user/uploadphoto", "image", "");
		String post = obj(call(b, "post/publistnotice", "title", "试镜", "film_time", "1", "province", "福建", "city", "厦门", "type", "1"), "post_id");
		qiniu(b, "key", "p" + post, "x:uploadtype", "3", "x:id", post);
		video(b, "乙的视频");
		call(b, "group/editgroup", "group_id", obj(call(b, "group/creategroup"), "group_id"), "name", "乙的群");
		main(a);
		SpaceMain space = space(b[1]);
		View h = space.header;
		assertEquals("乙", text(h, R.id.tv_space_topname));
		waitCount(list(space.getSupportFragmentManager().getFragments().get(0).getView(), R.id.gv_picture_wall), 1);
		click(h, R.id.iv_space_guanzhu);
		toast("关注成功");
		Screens.waitFor(() -> "1".equals(text(h, R.id.tv_min_fensnumber)));
		click(h, R.id.rl_dianzan);
		Screens.waitFor(() -> "1".equals(text(h, R.id.tv_min_zanumber)));
		click(h, R.id.iv_space_chat);
		assertEquals(ChatActivity.class.getName(), Shadows.shadowOf(space).getNextStartedActivity().getComponent().getClassName());
		AdapterView<?> fans = list(root(open(space, R.id.rl_fens)), R.id.lv_focus);
		waitCount(fans, 1);
		assertEquals("甲", text(row(fans, 0), R.id.tv_star_name));

		click(h, R.id.ll_top_dynamic);
		Screens.idle(100);
		waitCount(list(space.getSupportFragmentManager().getFragments().get(0).getView(), R.id.gv_my_action), 1);
		click(h, R.id.ll_top_video);
		AdapterView<?> rows = space.ptrsListView.getRefreshableView();
		waitCount(rows, 1);
		assertEquals("乙的视频", text(row(rows, 0), R.id.tv_detail));
		click(h, R.id.ll_top_chat);
		assertEquals("乙的群", text(row(rows, 0), R.id.tv_group));
		popup(h.findViewById(R.id.iv_space_top_blacklist), R.id.bt_space_blacklist);
		toast("已加入黑名单");
		assertTrue(space.isFinishing());
		call(b, "post/delmypost", "post_id", post); // its banner would stay on the home page of later tests
	}

	@Test
	public void myProfileTakesANewAvatarNameAndSpecialties() throws IOException {
		String[] b = user("乙");
		EditMyInfoActivity edit = open(main(b), R.id.tv_me_edit);
		Screens.waitFor(() -> "乙".equals(text(root(edit), R.id.tv_name)));
		click(root(edit), R.id.layout_my_icon);
		takePhoto(edit);
		toast("头像上传成功");
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the profile is read again
		type(root(edit), R.id.tv_name, "乙乙");
		click(root(edit), R.id.layout_specialty);
		SpecialtyActivity spec = startForResult(edit);
		AdapterView<?> items = list(root(spec), R.id.lv_specialty2);
		waitCount(items, 3);
		click(row(items, 0), R.id.check_box);
		((AdapterView<?>) spec.findViewById(R.id.lv_specialty1)).performItemClick(null, 1, 0);
		click(row(items, 0), R.id.check_box);
		assertEquals("完成(2/5)", text(click(root(spec), R.id.tv_ensure), R.id.tv_ensure));
		answer(edit, Shadows.shadowOf(spec).getResultCode(), Shadows.shadowOf(spec).getResultIntent());
		assertTrue(text(root(edit), R.id.tv_specialty).matches("影视表演\\s+钢琴\\s+"));
		click(root(edit), R.id.tv_ensure);
		toast("资料修改成功");
		Store.User me = server.store.user(b[1]);
		assertEquals("乙乙", me.nickname);
		assertTrue(me.specialty.contains("钢琴") && me.img.contains("/files/"));
	}

	@Test
	public void anAvatarWhoseUploadFailsLeavesMyProfileOpen() {
		String[] b = user("乙");
		EditMyInfoActivity edit = open(main(b), R.id.tv_me_edit);
		Screens.waitFor(() -> "乙".equals(text(root(edit), R.id.tv_name)));
		click(root(edit), R.id.layout_my_icon);
		answer(edit, Activity.RESULT_OK, new Intent().putExtra("click", 0));
		new PhotoUtil(edit).getTempPath().delete(); // the camera saved no photo, so the upload fails
		answer(edit, Activity.RESULT_OK, null);
		answer(edit, Activity.RESULT_OK, null);
		Screens.waitFor(() -> ShadowLog.getLogsForTag("info").stream().anyMatch(l -> "null".equals(l.msg))); // the failed upload has answered; nothing on screen shows it
		assertFalse(edit.isFinishing());
	}

	@Test
	public void performerProfileIsCheckedThenSubmittedForReview() {
		String[] b = user("乙");
		StarInfoActivity star = open(main(b), R.id.tv_me_star);
		Screens.waitFor(() -> "cm".equals(text(root(star), R.id.tv_height)));
		click(root(star), R.id.tv_ensure);
		toast("请填写完整的资料");
		click(root(star), R.id.layout_height);
		View height = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		type(height, R.id.dialog_message, "高");
		assertEquals("请填写正确的身高", text(click(height, R.id.dialog_button2), R.id.dialog_prompt));
		type(height, R.id.dialog_message, "175");
		click(height, R.id.dialog_button2);
		click(root(star), R.id.layout_weight);
		Dialog weight = ShadowDialog.getLatestDialog();
		type(weight.getWindow().getDecorView(), R.id.dialog_message, "60");
		click(weight.getWindow().getDecorView(), R.id.dialog_button2);
		click(root(star), R.id.layout_blood_type);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		click(root(star), R.id.layout_birth_time);
		okDialog();
		click(root(star), R.id.layout_birthplace);
		okDialog();
		click(root(star), R.id.tv_ensure);
		toast("上传成功");
		assertTrue(star.isFinishing());
		StarInfoActivity again = start(star.getIntent());
		Screens.waitFor(() -> "175cm".equals(text(root(again), R.id.tv_height)));
		assertEquals("O型", text(root(again), R.id.tv_blood_type));
		assertEquals("2", server.store.user(b[1]).is_actor);
	}

	@Test
	public void photoWallAddsByCameraAndAlbumShowsFullScreenAndDeletes() throws IOException {
		String[] b = user("乙");
		AddPictureActivity add = open(open(main(b), R.id.tv_me_edit), R.id.layout_add_picture);
		AdapterView<?> grid = list(root(add), R.id.gv_add_picture);
		waitCount(grid, 1);
		grid.performItemClick(null, 0, 0);
		takePhoto(add);
		runUpload();
		toast("图片上传成功");
		waitCount(grid, 2);

		File[] pics = {new File(add.getCacheDir(), "a.jpg"), new File(add.getCacheDir(), "b.jpg")};
		for (File f : pics) Files.write(f.toPath(), new byte[] {4, 5, 6});
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(columns);
				for (File f : pics) c.addRow(new Object[] {f.getPath()});
				return c;
			}

			@Override public boolean onCreate() { return true; }
			@Override public String getType(Uri uri) { return null; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String where, String[] args) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		grid.performItemClick(null, 0, 0);
		answer(add, Activity.RESULT_OK, new Intent().putExtra("click", 1));
		AlbumActivity album = startForResult(add);
		ViewGroup albumRoot = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		AdapterView<?> albumGrid = (AdapterView<?>) albumRoot.getChildAt(1);
		albumGrid.performItemClick(null, 0, 0);
		albumGrid.performItemClick(null, 1, 1);
		((ViewGroup) albumRoot.getChildAt(0)).getChildAt(2).performClick();
		runUpload();
		Screens.waitFor(album::isFinishing);
		answer(add, Shadows.shadowOf(album).getResultCode(), null);
		waitCount(grid, 4);

		grid.performItemClick(null, 1, 0);
		ImageActivity image = next(add);
		assertEquals("1/3", text(root(image), R.id.tv_image_indicator));
		click(root(add), R.id.tv_delete);
		click(row(grid, 1), R.id.iv_delete);
		toast("删除成功");
		waitCount(grid, 3);
		assertEquals(2, call(b, "photo/myphoto").getAsJsonObject("data").get("count").getAsInt());
	}

	@Test
	public void aWorkIsUploadedWithItsAlbumPictures() throws IOException {
		String[] b = user("乙");
		StarInfoActivity star = open(main(b), R.id.tv_me_star);
		click(root(star), R.id.layout_upload_pous);
		UploadOpusActivity opus = startForResult(star);
		type(root(opus), R.id.et_opus_name, "短片《夏》");
		type(root(opus), R.id.et_opus_info, "毕业作品");
		click(root(opus), R.id.tv_opus_time);
		okDialog();
		File pic = new File(opus.getCacheDir(), "work.jpg");
		Files.write(pic.toPath(), new byte[] {7, 8, 9});
		AdapterView<?> pictures = list(root(opus), R.id.gv_opus_picture);
		pictures.performItemClick(null, 0, 0);
		answer(opus, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		assertEquals(2, data(pictures).getCount());
		click(root(opus), R.id.tv_ensure);
		toast("上传成功");
		answer(star, Shadows.shadowOf(opus).getResultCode(), null);
		AdapterView<?> works = list(root(star), R.id.lv_master_work);
		waitCount(works, 1);
		assertEquals("短片《夏》", text(row(works, 0), R.id.tv_work_name));
		assertEquals(1, data(list(row(works, 0), R.id.gv_work)).getCount());
	}

	@Test
	public void followsOfAnotherUserAndMineFollowAndUnfollow() {
		String[] a = user("甲"), b = user("乙"), c = user("丙");
		call(b, "focus/focus", "user_id", c[1]);
		Activity main = main(a);
		FocusActivity bFollows = open(space(b[1]), R.id.rl_guanzhu);
		AdapterView<?> rows = list(root(bFollows), R.id.lv_focus);
		waitCount(rows, 1);
		click(row(rows, 0), R.id.iv_focus);
		toast("关注成功");
		assertTrue(Store.has(server.store.follows, a[1], c[1]));
		rows.performItemClick(null, 1, 0);
		assertEquals(c[1], Shadows.shadowOf(bFollows).getNextStartedActivity().getStringExtra("user_id"));

		SpaceMain mine = open(main, R.id.tv_me_space);
		Screens.waitFor(() -> "1".equals(text(mine.header, R.id.tv_min_shownumber)));
		FocusActivity myFollows = open(mine, R.id.rl_guanzhu);
		AdapterView<?> my = list(root(myFollows), R.id.lv_focus);
		waitCount(my, 1);
		click(row(my, 0), R.id.iv_focus);
		toast("取消关注成功");
		Screens.waitFor(() -> myFollows.findViewById(R.id.layout_erro).getVisibility() == View.VISIBLE);
		assertEquals("暂无关注的人", text(root(myFollows), R.id.tv_erro_hint));
	}

	@Test
	public void whoLikedMyVideosAndMyVideoFeed() {
		String[] a = user("甲"), b = user("乙");
		String video = video(b, "乙的视频");
		Activity main = main(b);
		ZanListActivity zans = open(main, R.id.tv_me_zan);
		Screens.waitFor(() -> zans.findViewById(R.id.layout_erro).getVisibility() == View.VISIBLE);
		call(a, "video/likevideos", "video_id", video, "like", "1");
		((PullToRefreshBase<?>) zans.findViewById(R.id.lv_zan)).pullDown();
		AdapterView<?> likers = list(root(zans), R.id.lv_zan);
		waitCount(likers, 1);
		assertEquals("甲", text(row(likers, 0), R.id.tv_star_name));
		assertEquals("刚刚", text(click(row(likers, 0), R.id.iv_star_icon), R.id.tv_zan_time));
		assertEquals(a[1], Shadows.shadowOf(zans).getNextStartedActivity().getStringExtra("user_id"));

		AdapterView<?> videos = list(root(open(main, R.id.tv_me_dynamic)), R.id.lv_zan);
		waitCount(videos, 1);
		View mine = row(videos, 0);
		assertEquals("乙的视频", text(mine, R.id.tv_detail));
		click(mine, R.id.iv_zhan);
		Screens.waitFor(() -> "2".equals(text(mine, R.id.tv_zhan)));
		assertTrue(VideoApi.api.video(video).likers.contains(b[1]));
	}

	@Test
	public void aReportNeedsAReasonAndBlocksTheUserWhomMyBlacklistThenLets() {
		String[] a = user("甲"), b = user("乙"), c = user("丙");
		call(a, "black/defriend", "user_id", a[1], "to_user_id", c[1]);
		Activity main = main(a);
		SpaceMain space = space(b[1]);
		popup(space.header.findViewById(R.id.iv_space_top_blacklist), R.id.bt_space_report);
		ReportActivity report = next(space);
		waitCount(list(root(report), R.id.lv_reason_list), 5);
		click(root(report), R.id.but_report);
		toast("请选择举报理由");
		ReportActivity again = start(report.getIntent());
		AdapterView<?> reasons = list(root(again), R.id.lv_reason_list);
		waitCount(reasons, 5);
		Screens.idle(100);
		reasons.performItemClick(null, 1, 1);
		click(root(again), R.id.but_report);
		toast("举报成功，我们会尽快处理");

		AdapterView<?> blocked = list(root(open(main, R.id.tv_me_defriend)), R.id.swipeListView);
		waitCount(blocked, 2);
		assertEquals("乙", text(row(blocked, 0), R.id.tv_name));
		click(row(blocked, 0), R.id.recent_del_btn);
		waitCount(blocked, 1);
		assertEquals("丙", text(row(blocked, 0), R.id.tv_name));
		assertEquals("暂无数据", call(a, "black/getblacklist", "user_id", b[1]).get("info").getAsString());
	}

	@Test
	public void myMessagesTellOfNewFansAndLikesTenAPage() {
		String[] b = user("乙");
		for (int i = 0; i < 11; i++) call(user("粉丝" + i), "focus/focus", "user_id", b[1]);
		call(user("甲"), "user/like", "user_id", b[1]);
		AdapterView<?> rows = list(root(open(main(b), R.id.tv_me_message)), R.id.lv_list);
		waitCount(rows, 10);
		assertEquals("收到赞", text(row(rows, 0), R.id.tv_title));
		assertEquals("粉丝10 关注了你", text(row(rows, 1), R.id.tv_desc));
		View foot = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		assertEquals("点击加载更多", text(foot, R.id.tv_msg));
		foot.performClick();
		waitCount(rows, 12);
		assertEquals("没有更多数据", text(foot, R.id.tv_msg));
	}

	@Test
	public void aRecreatedPictureWallAndVideoListStillShowTheVisitedUser() {
		String[] a = user("甲"), b = user("乙");
		call(b, "user/uploadphoto", "image", "");
		video(b, "乙的视频");
		main(a);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PictureWallFragment(b[1]), "pictures")
				.add(android.R.id.content, new VideoFragment(b[1]), "videos").commitNow();
		host.recreate(); // as the system does, through the no-argument constructors
		FragmentManager fm = host.get().getSupportFragmentManager();
		View pictures = fm.findFragmentByTag("pictures").getView(), videos = fm.findFragmentByTag("videos").getView();
		Screens.waitFor(() -> !"加载中".equals(text(pictures, R.id.tv_msg)) && !"加载中".equals(text(videos, R.id.tv_msg)));
		assertEquals(1, data(list(pictures, R.id.gv_picture_wall)).getCount());
		AdapterView<?> rows = list(videos, R.id.lv_vedio);
		assertEquals(1, data(rows).getCount());
		assertEquals("乙的视频", text(row(rows, 0), R.id.tv_detail));
	}

	@Test
	public void anErrorListWithAnEmptyCountLeavesMyFollowsAndLikersOpen() {
		main(user("乙"));
		String[] keys = {"focus/myfocuslist", "video/getzanlist"};
		ReplacementServer.Handler[] real = {server.handlers.get(keys[0]), server.handlers.get(keys[1])};
		for (String k : keys) server.handlers.put(k, q -> JsonParser.parseString("{\"flag\":\"success\",\"info\":\"暂无数据\",\"data\":{\"list\":\"\",\"count\":\"\"}}").getAsJsonObject());
		try {
			for (Class<?> c : Arrays.asList(FocusActivity.class, ZanListActivity.class)) {
				Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), c));
				Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply has arrived
				assertFalse(screen.isFinishing());
				assertEquals(View.GONE, screen.findViewById(R.id.layout_erro).getVisibility());
			}
		} finally {
			for (int i = 0; i < keys.length; i++) server.handlers.put(keys[i], real[i]);
		}
	}

	@Test
	public void myVideoFeedSeeksWhereTheBarIsLeftAndStopsItsTimerWhenClosed() throws InterruptedException {
		String[] b = user("乙");
		video(b, "乙的视频");
		Activity main = main(b);
		main.findViewById(R.id.tv_me_dynamic).performClick();
		ActivityController<DynamicActivity> feed = Robolectric.buildActivity(DynamicActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
		AdapterView<?> videos = list(root(feed.get()), R.id.lv_zan);
		waitCount(videos, 1);
		View mine = row(videos, 0);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		VideoPlayer player = click(mine, R.id.img_play).findViewById(R.id.videoView);
		Screens.waitFor(player::isPlaying);
		Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		SeekBar bar = mine.findViewById(R.id.seekbar);
		SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		Thread.sleep(50); // a timer tick under way no longer moves the bar
		bar.setProgress(90);
		drag.onStopTrackingTouch(bar);
		assertEquals(90, player.getCurrentPosition());
		feed.pause().stop().destroy();
		timer.join(2000);
		assertFalse(timer.isAlive());
	}
}
