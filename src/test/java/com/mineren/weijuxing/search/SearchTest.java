package com.mineren.weijuxing.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import backend.ReplacementServer.Req;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.AppTest;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.SeachStarNewActivity;
import com.mineren.weijuxing.Screens;
import com.mineren.weijuxing.fragment.HomeFragment;
import com.mineren.weijuxing.search.activity.SearchPersonActivity;
import com.mineren.weijuxing.search.activity.SearchPostActivity;
import com.mineren.weijuxing.search.activity.SelectPostTypeActivity;
import com.mineren.weijuxing.show.fragment.ShowAllStarFragment;
import com.mineren.weijuxing.show.fragment.ShowFragment;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.db.DBManager;
import com.mineren.weijuxing.widget.VideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The search screens find users, notices and videos made through the app's calls by a word of their name. */
public class SearchTest extends AppTest {

	/** Calls an endpoint as the app does (a file part goes with it, for the uploads). */
	private static JsonObject call(String action, String... kv) {
		Req q = new Req();
		for (int i = 0; i < kv.length; i += 2) q.params.put(kv[i], kv[i + 1]);
		q.params.put("file.filename", "f.jpg");
		q.files.put("file", new byte[] {1, 2, 3});
		q.host = "127.0.0.1:" + server.port();
		synchronized (server.store) {
			return server.handlers.get(action).handle(q);
		}
	}

	private static String obj(JsonObject reply, String key) {
		return reply.getAsJsonObject("data").getAsJsonObject("obj").get(key).getAsString();
	}

	private static String token() {
		return obj(call("common/gettoken"), "qiniutoken");
	}

	/** A registered user with this nickname and specialty; returns the phone. */
	private static String user(String nickname, String specialty) {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		call("user/edituserinfo", "username", phone, "password", StringUtil.simpleEncode("secret1"), "nickname", nickname, "specialty", specialty);
		return phone;
	}

	/** A notice published with its photo, as the publish screen does; returns its id. */
	private static String notice(String phone, String title, String type) {
		String id = obj(call("post/publistnotice", "username", phone, "password", StringUtil.simpleEncode("secret1"), "title", title,
				"film_time", "1700000000", "province", "北京", "city", "朝阳区", "type", type), "post_id");
		call("qiniu/upload", "token", token(), "x:uploadtype", "3", "x:id", id, "key", "p" + id);
		return id;
	}

	/** A video uploaded as UploadService does. */
	private static void video(String phone, String describe) {
		String uid = server.store.byMobile(phone).user_id;
		call("qiniu/upload", "token", token(), "key", uid + "_vedio" + System.nanoTime(), "x:user_id", uid, "x:describe", describe);
	}

	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		Screens.idle(100);
		return a;
	}

	/** The texts of one view of each data row of a list (header rows skipped). */
	private static List<String> rows(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<>();
		int from = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		for (int i = from; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static String cell(AdapterView<?> grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString();
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_search)).setText(text);
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	@Test
	public void artistSearchFindsNoticesAndPeopleWithHotWordsAndHistory() {
		String phone = user("晨光小王", "");
		String post = notice(phone, "晨光剧组招募", "1");
		Activity show = host(new ShowFragment());
		show.findViewById(R.id.iv_search).performClick();
		SeachStarNewActivity s = next(show);
		AdapterView<?> hot = s.findViewById(R.id.gv_search_hot), record = s.findViewById(R.id.gv_search_record);
		Screens.waitFor(() -> hot.getAdapter().getCount() > 0);
		assertEquals("试镜", cell(hot, 0));
		s.findViewById(R.id.iv_search).performClick();
		Screens.idle(10);
		assertEquals("搜索关键词不能为空", lastToast());
		assertEquals(View.GONE, s.findViewById(R.id.containe_search_record).getVisibility());

		ListView result = s.findViewById(R.id.search_result);
		type(s, "晨光");
		s.findViewById(R.id.iv_search).performClick();
		Screens.waitFor(() -> result.getAdapter() != null && result.getAdapter().getCount() > 0);
		assertEquals(List.of("晨光剧组招募"), rows(result, R.id.tv_action_title));
		click(result, 0);
		assertEquals(post, Shadows.shadowOf(s).getNextStartedActivity().getStringExtra("postid"));

		((Spinner) s.findViewById(R.id.sp_type)).setSelection(1);
		type(s, "小王");
		s.findViewById(R.id.iv_search).performClick();
		Screens.waitFor(() -> rows(result, R.id.tv_name).contains("晨光小王"));
		click(result, 0);
		Intent space = Shadows.shadowOf(s).getNextStartedActivity();
		assertEquals(SpaceMain.class.getName(), space.getComponent().getClassName());
		assertEquals(server.store.byMobile(phone).user_id, space.getStringExtra("user_id"));

		assertEquals(2, record.getAdapter().getCount());
		assertEquals("小王", cell(record, 0));
		s.findViewById(R.id.tv_clear_record).performClick();
		assertEquals(0, DBManager.backQuerySearch().size());
		assertEquals(View.GONE, s.findViewById(R.id.containe_search_record).getVisibility());
	}

	/** Searches on the tabbed screen opened from the home page; returns it once the "all" tab shows the users found. */
	private static SearchNewMain tabbed(String word) {
		Activity home = host(new HomeFragment());
		home.findViewById(R.id.home_iv_search).performClick();
		SearchNewMain s = next(home);
		type(s, word);
		s.findViewById(R.id.tv_cancel).performClick();
		Screens.waitFor(() -> s.findViewById(R.id.horizon_listview) != null
				&& ((AdapterView<?>) s.findViewById(R.id.horizon_listview)).getAdapter() != null);
		return s;
	}

	private static Fragment shown(FragmentActivity a) {
		Screens.idle(100);
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void tabbedSearchShowsAllTypesAndPagesToTheTotal() throws Exception {
		for (int i = 1; i <= 5; i++) user("星河" + i, "");
		String phone = user("旁人", "");
		for (int i = 1; i <= 4; i++) notice(phone, "星河剧组" + i, "1");
		for (int i = 1; i <= 6; i++) video(phone, "星河之夜" + i);
		SearchNewMain s = tabbed("星河");
		View all = shown(s).getView();
		assertEquals(List.of("星河1", "星河2", "星河3", "更多"), rows((AdapterView<?>) all.findViewById(R.id.horizon_listview), R.id.tv_name));
		assertEquals("搜索到5个用户", ((TextView) all.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(3, rows((AdapterView<?>) all.findViewById(R.id.search_result), R.id.tv_action_title).size());
		assertEquals("搜索到4个活动", ((TextView) all.findViewById(R.id.tv_notice)).getText().toString());
		PullToRefreshListView videos = all.findViewById(R.id.lv_mixed);
		assertEquals(5, rows(videos.getRefreshableView(), R.id.tv_detail).size());
		videos.pullUp();
		Screens.waitFor(() -> rows(videos.getRefreshableView(), R.id.tv_detail).size() == 6);
		videos.pullUp();
		Screens.waitFor(() -> "已加载全部".equals(lastToast()));
		ListView vl = videos.getRefreshableView();
		View row = vl.getAdapter().getView(vl.getHeaderViewsCount(), null, vl);
		VideoPlayer player = row.findViewById(R.id.videoView);
		SeekBar bar = row.findViewById(R.id.seekbar);
		IjkMediaPlayer.defaultDuration = 3000;
		row.findViewById(R.id.img_play).performClick();
		Screens.waitFor(player::isPlaying);
		SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		Thread.sleep(30); // a thumb update the position timer had begun lands before the drag
		bar.setProgress(2000);
		drag.onStopTrackingTouch(bar);
		assertEquals(2000, player.getCurrentPosition());

		s.findViewById(R.id.ll_users).performClick();
		ListView users = list(shown(s).getView(), R.id.lv_focus);
		Screens.waitFor(() -> rows(users, R.id.tv_star_name).size() == 5);
		s.findViewById(R.id.ll_active).performClick();
		ListView posts = list(shown(s).getView(), R.id.lv_focus);
		Screens.waitFor(() -> rows(posts, R.id.tv_action_title).size() == 4);
		assertTrue(rows(posts, R.id.tv_action_title).contains("星河剧组1"));
		s.findViewById(R.id.ll_video).performClick();
		ListView vids = list(shown(s).getView(), R.id.lv_focus);
		Screens.waitFor(() -> rows(vids, R.id.tv_detail).size() == 5);
		assertEquals("星河之夜6", rows(vids, R.id.tv_detail).get(0));
	}

	@Test
	public void olderSearchFindsUsersByTagAndNotices() {
		String phone = user("阿杰", "{\"舞蹈\":\"街舞\"}");
		String post = notice(phone, "街舞大赛选手招募", "6");
		Activity stars = host(new ShowAllStarFragment());
		stars.findViewById(R.id.rl_show_search).performClick();
		SearchMain s = next(stars);
		type(s, "街舞");
		s.findViewById(R.id.tv_cancel).performClick();
		AdapterView<?> people = s.findViewById(R.id.horizon_listview), notices = s.findViewById(R.id.search_result);
		Screens.waitFor(() -> notices.getAdapter() != null && people.getAdapter() != null && people.getAdapter().getCount() == 1);
		assertEquals(List.of("阿杰"), rows(people, R.id.tv_name));
		assertEquals(List.of("街舞大赛选手招募"), rows(notices, R.id.tv_action_title));
		assertEquals("搜索到1条通告", ((TextView) s.findViewById(R.id.tv_notice)).getText().toString());
		click(people, 0);
		assertEquals(server.store.byMobile(phone).user_id, Shadows.shadowOf(s).getNextStartedActivity().getStringExtra("user_id"));
		click(notices, 0);
		assertEquals(post, Shadows.shadowOf(s).getNextStartedActivity().getStringExtra("postid"));
	}

	@Test
	public void moreUsersPageToTheTotalAndCanBeFollowed() {
		for (int i = 1; i <= 12; i++) user("云帆" + i, "");
		String me = user("我自己", "");
		loginThroughScreen(me, "secret1");
		SearchNewMain s = tabbed("云帆");
		AdapterView<?> chips = shown(s).getView().findViewById(R.id.horizon_listview);
		click(chips, 3);
		SearchPersonActivity more = next(s);
		PullToRefreshListView users = more.findViewById(R.id.lv_focus);
		Screens.waitFor(() -> rows(users.getRefreshableView(), R.id.tv_star_name).size() == 10);
		users.pullUp();
		Screens.waitFor(() -> rows(users.getRefreshableView(), R.id.tv_star_name).size() == 12);
		users.pullUp();
		Screens.waitFor(() -> "已加载全部数据".equals(lastToast()));

		ListView lv = users.getRefreshableView();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_focus).performClick();
		Screens.waitFor(() -> "关注成功".equals(lastToast()));
		String first = server.store.users.values().stream().filter(u -> u.nickname.equals("云帆1")).findFirst().get().user_id;
		assertTrue(server.store.follows.get(server.store.byMobile(me).user_id).contains(first));
	}

	@Test
	public void morePostsFilterByEveryPostTypeAndOpenTheTappedOne() {
		String phone = user("发布人", "");
		notice(phone, "海风电影1", "1");
		String series = notice(phone, "海风剧集", "2");
		notice(phone, "海风电影2", "1");
		notice(phone, "海风电影3", "1");
		SearchNewMain s = tabbed("海风");
		shown(s).getView().findViewById(R.id.rl_more).performClick();
		SearchPostActivity posts = next(s);
		ListView lv = list(posts.getWindow().getDecorView(), R.id.lv_focus);
		Screens.waitFor(() -> rows(lv, R.id.tv_action_title).size() == 4);

		pickSeries(posts, posts.findViewById(R.id.select_post));
		assertEquals("电视剧", ((TextView) posts.findViewById(R.id.tv_post)).getText().toString());
		assertEquals(List.of("海风剧集"), rows(lv, R.id.tv_action_title));
		click(lv, 1);
		assertEquals(series, Shadows.shadowOf(posts).getNextStartedActivity().getStringExtra("postid"));
	}

	@Test
	public void activeTabFilterOpensTheTappedPost() {
		String phone = user("发布人", "");
		notice(phone, "潮声电影1", "1");
		String series = notice(phone, "潮声剧集", "2");
		notice(phone, "潮声电影2", "1");
		SearchNewMain s = tabbed("潮声");
		s.findViewById(R.id.ll_active).performClick();
		View active = shown(s).getView();
		ListView lv = list(active, R.id.lv_focus);
		Screens.waitFor(() -> rows(lv, R.id.tv_action_title).size() == 3);
		pickSeries(s, active.findViewById(R.id.select_post));
		assertEquals(List.of("潮声剧集"), rows(lv, R.id.tv_action_title));
		click(lv, 1);
		assertEquals(series, Shadows.shadowOf(s).getNextStartedActivity().getStringExtra("postid"));
	}

	/** Opens the post-type picker from the button, picks 电视剧 (the third row) and hands the result back to the host. */
	private void pickSeries(Activity host, View button) {
		button.performClick();
		Intent pick = Shadows.shadowOf(host).getNextStartedActivity();
		SelectPostTypeActivity picker = start(pick);
		ListView types = picker.findViewById(R.id.lv_country);
		Screens.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 7);
		assertEquals("电影", types.getAdapter().getItem(1));
		click(types, 2);
		Screens.waitFor(picker::isFinishing);
		Shadows.shadowOf(host).receiveResult(pick, 10, Shadows.shadowOf(picker).getResultIntent());
	}
}
