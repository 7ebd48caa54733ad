package com.mineren.weijuxing.home;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.HomeApi;
import backend.NoticeApi;
import backend.ReplacementServer.Handler;
import backend.ReplacementServer.Req;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mineren.weijuxing.AppTest;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.Screens;
import com.mineren.weijuxing.TabMainActivity;
import com.mineren.weijuxing.applib.Constant;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.chat.activity.ApplyActivity;
import com.mineren.weijuxing.fragment.HomeFragment;
import com.mineren.weijuxing.fragment.HomePageItem;
import com.mineren.weijuxing.my.activity.*;
import com.mineren.weijuxing.my.fragment.TgDetailFragment;
import com.mineren.weijuxing.notice.fragment.NoticeFragment;
import com.mineren.weijuxing.search.SearchNewMain;
import com.mineren.weijuxing.show.activity.PublishVedioActivity;
import com.mineren.weijuxing.show.activity.StarCardActivity;
import com.mineren.weijuxing.show.fragment.FragmentShowHome;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs and "me" page, the home page (stars, users, banners, follow), the web pages. */
public class HomeTest extends AppTest {

	@Before
	public void noNotices() {
		synchronized (server.store) {
			NoticeApi.api.notices.clear();
			server.store.follows.clear();
		}
	}

	private static TabMainActivity login() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		return (TabMainActivity) loginThroughScreen(phone, "secret1");
	}

	private static Fragment tab(TabMainActivity main, int button, Class<?> type) {
		main.findViewById(button).performClick();
		Screens.idle(100);
		return type == null ? null : main.getSupportFragmentManager().findFragmentByTag(type.getName());
	}

	/** The page the web screen loaded, as the server sends it. */
	private static String page(Activity detail) throws Exception {
		try (InputStream in = new URL(Shadows.shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Req req(String... kv) {
		Req q = new Req();
		for (int i = 0; i < kv.length; i += 2) q.params.put(kv[i], kv[i + 1]);
		return q;
	}

	private static JsonObject obj(String action, Req q) {
		return server.handlers.get(action).handle(q).getAsJsonObject("data").getAsJsonObject("obj");
	}

	/** A listed notice with a photo, made with the server's own calls (publish, then the photo upload). */
	private static String publishOnServer(String title) {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		synchronized (server.store) {
			String id = obj("post/publistnotice", req("username", phone, "password", StringUtil.simpleEncode("secret1"), "title", title,
					"film_time", "1735689600", "province", "北京", "city", "朝阳区", "type", "1")).get("post_id").getAsString();
			Req up = req("token", obj("common/getimgtoken", req()).get("qiniutoken").getAsString(), "x:id", id, "x:uploadtype", "3", "file.filename", "p.jpg");
			up.files.put("file", new byte[] {1, 2, 3});
			up.host = "127.0.0.1:" + server.port();
			obj("qiniu/upload", up);
			return id;
		}
	}

	@Test
	public void mainScreenKeepsItsTabsAndOpensEveryScreenFromMe() throws Exception {
		TabMainActivity main = login();
		Fragment home = tab(main, R.id.rb_home, HomeFragment.class);
		Fragment notice = tab(main, R.id.rb_notice, NoticeFragment.class);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) assertEquals(f != notice, f.isHidden());
		assertSame(home, tab(main, R.id.rb_home, HomeFragment.class));
		assertFalse(home.isHidden());
		assertTrue(notice.isHidden());
		assertNotSame(notice, tab(main, R.id.rb_show, com.mineren.weijuxing.show.fragment.ShowFragment.class));
		assertNotNull(tab(main, R.id.rb_found, com.mineren.weijuxing.found.fragment.FoundFragment.class));

		// the record button of the video tab: record, then publish with the video and its thumbnail
		Fragment video = tab(main, R.id.rb_video, FragmentShowHome.class);
		video.getView().findViewById(R.id.iv_paishe).performClick();
		ShadowActivity shadow = Shadows.shadowOf(main);
		Intent record = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		assertEquals(Uri.fromFile(new File(Constant.VIDEOPATH)), record.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Files.write(new File(Constant.VIDEOPATH).toPath(), new byte[] {0, 0, 0, 24});
		shadow.receiveResult(record, Activity.RESULT_OK, new Intent());
		Intent publish = shadow.getNextStartedActivity();
		assertEquals(PublishVedioActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(Constant.VIDEOPATH, publish.getStringExtra("VIDEOPATH"));
		assertEquals(Constant.THUMBPATH, publish.getStringExtra("THUMBPATH"));

		tab(main, R.id.rb_me, null);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) assertTrue(f.isHidden()); // home too: it was added twice
		assertEquals(View.VISIBLE, main.findViewById(R.id.sv_me).getVisibility());
		String me = SharePrefrenUtil.getUserId();
		Object[][] rows = {{R.id.tv_me_space, SpaceMain.class, "user_id", me}, {R.id.tv_me_edit, EditMyInfoActivity.class},
				{R.id.tv_me_star, StarInfoActivity.class, "editInfo", "1"}, {R.id.tv_me_notice_pub, MyNoticeActivity.class},
				{R.id.tv_me_notice_apply, MyNoticeActivity.class}, {R.id.tv_me_jifen, MyJifenActivity.class},
				{R.id.tv_me_message, MyMessageListActivity.class}, {R.id.tv_me_zan, ZanListActivity.class, "userid", me},
				{R.id.tv_me_dynamic, DynamicActivity.class, "user_id", me}, {R.id.tv_me_defriend, DefriendActivity.class},
				{R.id.tv_me_search, SearchActivity.class}, {R.id.tv_me_apply, ApplyActivity.class, "userId", Constant.NEW_FRIENDS_USERNAME},
				{R.id.tv_me_card, StarCardActivity.class}, {R.id.tv_me_help, HelpActivity.class}, {R.id.tv_me_settings, SettingsActivity.class}};
		for (Object[] row : rows) {
			main.findViewById((Integer) row[0]).performClick();
			Intent intent = shadow.getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			if (row.length > 2) assertEquals(row[3], intent.getStringExtra((String) row[2]));
		}
		main.findViewById(R.id.tv_me_notice_apply).performClick();
		MyNoticeActivity applied = next(main);
		Screens.idle(100);
		assertEquals(2, ((TgDetailFragment) applied.getSupportFragmentManager().findFragmentById(android.R.id.content)).catogray);
	}

	/** Waits for the one banner; every banner page the pager holds shows it; returns one of them. */
	private static HomePageItem bannerPages(HomeFragment home, String title) {
		Screens.waitFor(() -> home.mtopData.size() == 1);
		Screens.idle(100);
		HomePageItem item = null;
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f.isDetached()) continue;
			item = (HomePageItem) f;
			assertEquals(title, ((TextView) f.getView().findViewById(R.id.tv_banner)).getText().toString());
		}
		return item;
	}

	private static TextView cell(View home, int grid, int field) {
		return (TextView) home.findViewById(grid).findViewById(R.id.gv_item_include0).findViewById(field);
	}

	@Test
	public void homeShowsStarsUsersAndBannersFollowsAndOpens() throws Exception {
		String notice = publishOnServer("春节档电影试镜");
		TabMainActivity main = login();
		HomeFragment homeFragment = (HomeFragment) tab(main, R.id.rb_home, HomeFragment.class);
		View home = homeFragment.getView();
		Screens.waitFor(() -> cell(home, R.id.girl_grid, R.id.tv_item_star_name).getText().length() > 0
				&& cell(home, R.id.man_grid, R.id.tv_item_star_name).getText().length() > 0);
		assertEquals("周逸", cell(home, R.id.man_grid, R.id.tv_item_star_name).getText().toString());
		assertEquals("林汐", cell(home, R.id.girl_grid, R.id.tv_item_star_name).getText().toString());
		Screens.waitFor(() -> ((android.widget.GridView) home.findViewById(R.id.gv_star_user)).getCount() >= 4);

		// both carousels show the notice, which opens
		Screens.waitFor(() -> ((android.view.ViewGroup) home.findViewById(R.id.ll_point_container)).getChildCount() == 1);
		bannerPages(homeFragment, "春节档电影试镜").getView().findViewById(R.id.iv_page_item_show).performClick();
		HtmlDetailActivity detail = next(main);
		assertEquals(APIUtils.getNoticeHtml(SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), notice),
				Shadows.shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(page(detail).contains("春节档电影试镜"));

		// follow, then unfollow the first recommended man from the grid
		String zhouyi = server.store.byUsername("artist_zhouyi").user_id, me = SharePrefrenUtil.getUserId();
		View follow = home.findViewById(R.id.man_grid).findViewById(R.id.gv_item_include0).findViewById(R.id.iv_foucs);
		follow.performClick();
		Screens.waitFor(() -> "关注成功".equals(lastToast()));
		assertTrue(server.store.follows.get(me).contains(zhouyi));
		follow.performClick();
		Screens.waitFor(() -> "取消关注成功".equals(lastToast()));
		assertFalse(server.store.follows.get(me).contains(zhouyi));
		// a follow the server refuses (already followed elsewhere) shows its reason
		synchronized (server.store) {
			server.store.follows.get(me).add(zhouyi);
		}
		follow.performClick();
		Screens.waitFor(() -> "已关注该用户".equals(lastToast()));

		((View) cell(home, R.id.man_grid, R.id.tv_item_star_name).getParent()).performClick();
		assertEquals(zhouyi, Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
		home.findViewById(R.id.home_iv_search).performClick();
		assertEquals(SearchNewMain.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheLoadingEndsAndRetryLoadsEvenWithoutBannersThenLaterBannersShow() {
		login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		HomeFragment homeFragment = (HomeFragment) tab(main, R.id.rb_home, HomeFragment.class);
		View home = homeFragment.getView();
		assertFalse(loading.isShowing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.error_layout).getVisibility());

		Shadows.shadowOf(cm).setActiveNetworkInfo(net);
		home.findViewById(R.id.error_layout).performClick();
		Screens.waitFor(() -> cell(home, R.id.man_grid, R.id.tv_item_star_name).getText().length() > 0);
		Screens.idle(500);
		assertEquals(View.GONE, home.findViewById(R.id.error_layout).getVisibility());
		assertEquals(0, ((android.view.ViewGroup) home.findViewById(R.id.ll_point_container)).getChildCount());
		assertFalse(homeFragment.getChildFragmentManager().getFragments().isEmpty()); // the pages, blank so far

		publishOnServer("暑期网剧选角");
		((PullToRefreshBase<?>) home.findViewById(R.id.pull_refresh_scrollview)).pullDown();
		bannerPages(homeFragment, "暑期网剧选角");
	}

	private static HtmlDetailActivity web(String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(HtmlDetailActivity.class, intent).setup().get();
	}

	@Test
	public void webPagesAreRenderedFromTheStoreAndAShareIsRewarded() throws Exception {
		login();
		String me = SharePrefrenUtil.getUserId(), linxi = server.store.byUsername("artist_linxi").user_id;
		HtmlDetailActivity actor = web("title", "林汐", "user_id", linxi);
		String page = page(actor);
		assertTrue(page.contains("林汐") && page.contains("粉丝：0"));

		// share to WeChat: the page's share function hands its link (without my login) to the screen
		UMServiceFactory.setClientInstalled(SHARE_MEDIA.WEIXIN, true);
		actor.findViewById(R.id.btn_share).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_weixin).performClick();
		assertEquals("javascript:wchaturl()", Shadows.shadowOf((WebView) actor.findViewById(R.id.webView1)).getLastLoadedUrl());
		Matcher link = Pattern.compile("client.callback\\('([^']+)'\\)").matcher(page);
		assertTrue(link.find());
		assertFalse(link.group(1).contains("password"));
		StringBuilder rewardQuery = new StringBuilder();
		Handler reward = server.handlers.get("user/successshare");
		server.handlers.put("user/successshare", q -> {
			rewardQuery.append(q.query);
			return reward.handle(q);
		});
		actor.callback(link.group(1));
		Screens.waitFor(() -> "分享成功".equals(lastToast()) && HomeApi.api.shares.getOrDefault(me, 0) == 1);
		server.handlers.put("user/successshare", reward);
		assertFalse(rewardQuery.toString().contains("password")); // the login goes in the form, not the address
		assertEquals(link.group(1), UMServiceFactory.getShares().get(0).url);

		assertTrue(page(web("postid", "1", "vote", "toupiao")).contains("年度最佳新人评选"));
		HtmlDetailActivity terms = web("title", "用户注册条款", "tiaokuan", "用户注册条款");
		assertEquals(View.GONE, terms.findViewById(R.id.btn_share).getVisibility());
		assertTrue(page(terms).contains("注册即表示您同意"));
		assertTrue(page(web("help", "1")).contains("忘记密码"));
	}
}
