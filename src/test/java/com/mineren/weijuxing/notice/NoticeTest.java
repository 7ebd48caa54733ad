/*
 * Exercises the notice tab and the my-notices screens through Robolectric against the in-process
 * server. Notices come either from the real publish form, whose dates and place are picked through
 * dialogs and whose photo arrives through the picture chooser, or straight from server handlers
 * under the store lock. The tests then pull to refresh or load more, filter by city, type and tab,
 * and read the grids' adapter data or the served HTML. Waiting always goes through Screens.waitFor
 * or Screens.idle because the loads answer on background threads.
 */
package com.mineren.weijuxing.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.NoticeApi;
import backend.ReplacementServer.Req;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mineren.weijuxing.AppTest;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.Screens;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.my.activity.PublishNoticeActivity;
import com.mineren.weijuxing.notice.adapter.NoticeItemAdapter;
import com.mineren.weijuxing.notice.fragment.NoticeCategoryFragment;
import com.mineren.weijuxing.notice.fragment.NoticeFragment;
import com.mineren.weijuxing.notice.fragment.NoticeNewFragment;
import com.mineren.weijuxing.pojo.NoticeList;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Publish notices with a photo, see each under its type and open it; my published and applied notices. */
public class NoticeTest extends AppTest {

	/**
	 * Clears notices before each test, under the store's lock like the seeding code.
	 */
	@Before
	public void noNotices() {
		synchronized (server.store) {
			NoticeApi.api.notices.clear();
		}
	}

	/**
	 * Registers a new phone number with the shared password and returns it, so each test logs in
	 * as someone new.
	 */
	private static String user() {
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		return phone;
	}

	/** The main screen that logging in through the login screen opens. */
	private static FragmentActivity main(String phone) {
		return (FragmentActivity) loginThroughScreen(phone, "secret1");
	}

	/** The notice tab of the main screen, once its newest view has its banners. */
	private static NoticeFragment noticeTab(FragmentActivity main) {
		// Opens the notice tab and waits for the newest view's banners, so callers start from a
		// settled tab.
		main.findViewById(R.id.rb_notice).performClick();
		Screens.idle(100);
		NoticeFragment notices = (NoticeFragment) main.getSupportFragmentManager().findFragmentByTag(NoticeFragment.class.getName());
		banners(newest(notices));
		return notices;
	}

	private static NoticeNewFragment newest(NoticeFragment notices) {
		// The child in the switch container is the newest view only while that view is selected;
		// the category button replaces it.
		return (NoticeNewFragment) notices.getChildFragmentManager().findFragmentById(R.id.notice_switch_contain);
	}

	/** The banner pager of the newest view, once the banners came. */
	private static ViewPager banners(NoticeNewFragment newest) {
		ViewPager pager = newest.getView().findViewById(R.id.noticeNew_pager);
		// A hidden pager also counts as loaded, which covers the case of no banners.
		Screens.waitFor(() -> pager.getAdapter() != null || pager.getVisibility() == View.GONE);
		return pager;
	}

	/** My notices (a row of the page for me): the list of the screen it opens. */
	private static Fragment myNotices(FragmentActivity main, int row) {
		// Clicks a row on the me page, then returns the content fragment of the screen that row
		// starts.
		main.findViewById(row).performClick();
		FragmentActivity screen = next(main);
		Screens.idle(100);
		return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void pick(Activity a, int id) {
		a.findViewById(id).performClick();
		// Every picker here is a dialog; pressing its positive button accepts the value it
		// preselects.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(50);
	}

	/** Fills the publish form as a user does: texts, the type spinner, dates and place from their pickers. */
	private static PublishNoticeActivity form(Activity main, String title, int typePos) {
		main.findViewById(R.id.tv_publish).performClick();
		PublishNoticeActivity p = next(main);
		int[] ids = {R.id.et_notice_titile, R.id.et_detail_intro, R.id.et_contacts, R.id.et_contact_number, R.id.et_contact_email, R.id.et_notice_addr};
		String[] texts = {title, "需要有表演经验", "王导", "13912345678", "cast@example.com", "影视基地3号棚"};
		// Fills each text field with the text at the same index, so the two arrays must stay
		// aligned.
		for (int i = 0; i < ids.length; i++) type(p, ids[i], texts[i]);
		((Spinner) p.findViewById(R.id.sp_type)).setSelection(typePos);
		// The start and end times and the place come from pickers accepted at their defaults.
		pick(p, R.id.tv_start_time);
		pick(p, R.id.tv_end_time);
		pick(p, R.id.tv_action_address1);
		return p;
	}

	/** Publishes with a photo chosen from the album (through the picture chooser); returns the form. */
	private static PublishNoticeActivity publish(Activity main, String title, int typePos) throws Exception {
		PublishNoticeActivity p = form(main, title, typePos);
		// A real 4x4 JPEG in the cache directory, so the chosen photo can be decoded.
		File photo = new File(p.getCacheDir(), "poster.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		p.findViewById(R.id.btn_add_picture).performClick();
		// The chooser's result carries click 1, which leads to the album pick; the album's result
		// then returns the photo's file URI.
		Shadows.shadowOf(p).receiveResult(Shadows.shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("click", 1));
		Shadows.shadowOf(p).receiveResult(Shadows.shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		p.findViewById(R.id.tv_publish).performClick();
		// Publishing is complete once the form finishes and the upload toast shows.
		Screens.waitFor(() -> p.isFinishing() && "上传成功".equals(lastToast()));
		return p;
	}

	/** A listed notice made with the server's own calls: publish, then the photo upload linked to it. */
	private static void publishOnServer(String phone, String title, String type) {
		Req q = new Req(), up = new Req();
		// Title, filming time, province and city all get the title text, so each seeded notice is
		// in a place of its own and drops out of any city filter.
		for (String k : new String[] {"title", "film_time", "province", "city"}) q.params.put(k, title);
		q.params.put("type", type);
		q.params.put("username", phone);
		q.params.put("password", StringUtil.simpleEncode("secret1"));
		synchronized (server.store) {
			// x:id links the upload to the post id the publish handler returned.
			up.params.put("x:id", obj("post/publistnotice", q).get("post_id").getAsString());
			up.params.put("token", obj("common/getimgtoken", new Req()).get("qiniutoken").getAsString());
			up.params.put("x:uploadtype", "3");
			up.files.put("file", new byte[] {1, 2, 3});
			up.host = "127.0.0.1:" + server.port();
			// The upload's reply is not read; only its effect on the store matters.
			server.handlers.get("qiniu/upload").handle(up);
		}
	}

	private static JsonObject obj(String endpoint, Req q) {
		return server.handlers.get(endpoint).handle(q).getAsJsonObject("data").getAsJsonObject("obj");
	}

	/** The grid of a child fragment (by tag) of the given one, once it shows notices. */
	private static AdapterView<?> shown(Fragment parent, String tag) {
		// A one-slot array lets the lambda hand the grid it found back out.
		AdapterView<?>[] grid = new AdapterView<?>[1];
		Screens.waitFor(() -> {
			Fragment f = parent.getChildFragmentManager().findFragmentByTag(tag);
			// While waiting, the fragment or its view may not exist yet; either gives null, and
			// the wait goes on.
			View v = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.noticedetail_grid);
			// Some lists wrap the grid in a pull-to-refresh view; this unwraps to the inner
			// AdapterView.
			grid[0] = v instanceof PullToRefreshBase ? (AdapterView<?>) ((PullToRefreshBase<?>) v).getRefreshableView() : (AdapterView<?>) v;
			return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
		});
		return grid[0];
	}

	private static List<String> titles(AdapterView<?> grid) {
		List<String> titles = new ArrayList<>();
		// Titles come from the adapter's mdata list, in adapter order.
		for (NoticeList n : ((NoticeItemAdapter) grid.getAdapter()).mdata) titles.add(n.getTitle());
		return titles;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void publishedNoticesShowAfterAPullAndUnderTheirTypeAndPlaceInBothViewsAndOpen() throws Exception {
		String phone = user();
		FragmentActivity main = main(phone);
		NoticeFragment notices = noticeTab(main);
		publishOnServer(phone, "外地剧组", "1"); // shot in a place of its own (its title)
		// Two notices go through the form at spinner positions 0 and 1; the second form is kept to
		// read its end date later.
		publish(main, "都市剧试镜", 0);
		PublishNoticeActivity form = publish(main, "网剧招募", 1);
		NoticeNewFragment newest = newest(notices);
		assertTrue(newest.mPullRefreshScrollView.pullDown()); // a pull reloads 最新发布
		// Newest first; tag "1" is the first tab of the newest view.
		assertEquals(List.of("网剧招募", "都市剧试镜", "外地剧组"), titles(shown(newest, "1")));
		pick(main, R.id.tv_city); // 北京 (不限): the lists reload with only the notices shot there
		// Titles per tab after the city filter: all, then one per type; the seeded notice is gone
		// because its city is its title.
		String[][] expected = {{"网剧招募", "都市剧试镜"}, {"都市剧试镜"}, {"网剧招募"}};
		for (int tab = 0; tab < 3; tab++) {
			newest.mTabHost.setCurrentTab(tab);
			AdapterView<?> grid = shown(newest, "" + (tab + 1));
			int count = expected[tab].length;
			// Waits for the count first, since the filtered reload arrives asynchronously.
			Screens.waitFor(() -> titles(grid).size() == count);
			assertEquals(List.of(expected[tab]), titles(grid));
		}
		newest.getView().findViewById(R.id.radio1).performClick();
		// Pager pages carry the support library's android:switcher:<pager id>:<index> tags; page 1
		// here shows only the position-0 notice.
		assertEquals(List.of("都市剧试镜"), titles(shown(newest, "android:switcher:" + R.id.pager + ":1")));
		// Item 0 of tab 3's grid is the second form notice; opening it shows its served page.
		shown(newest, "3").performItemClick(null, 0, 0);
		HtmlDetailActivity detail = next(main);
		String page = get(Shadows.shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(page.contains("<h2>网剧招募</h2>") && page.contains("<p>详细地址：影视基地3号棚</p>"));
		// The page's period must end with the date the end picker put on the form.
		assertTrue(page.contains(" 至 " + ((TextView) form.findViewById(R.id.tv_end_time)).getText() + "</p>"));
		main.findViewById(R.id.rb_category).performClick();
		Screens.idle(100);
		Fragment category = notices.getChildFragmentManager().findFragmentById(R.id.notice_switch_contain);
		assertTrue(category instanceof NoticeCategoryFragment);
		category.getView().findViewById(R.id.radio1).performClick();
		assertEquals(List.of("都市剧试镜"), titles(shown(category, "android:switcher:" + R.id.pager + ":1")));
		ViewPager categoryPager = category.getView().findViewById(R.id.pager);
		// Jumps straight to page 5 to check that the radio buttons follow without moving the pager
		// back.
		categoryPager.setCurrentItem(5);
		Screens.idle(100);
		assertEquals(5, categoryPager.getCurrentItem()); // page 5 checks the first button, which must not move the pager
		main.findViewById(R.id.rb_new_publish).performClick();
		Screens.idle(100);
		// Back on the newest view, there are three banners, one for each notice published with a
		// photo.
		assertEquals(3, banners(newest(notices)).getAdapter().getCount());
	}

	@Test
	public void myPublishedNoticeIsDeletedAndMyApplicationCancelled() throws Exception {
		String owner = user();
		publishOnServer(owner, "广告拍摄", "3");
		// The only notice in the store is the one just seeded.
		String id = NoticeApi.api.notices.get(0).post_id;
		FragmentActivity actor = main(user());
		// A second user has just logged in, so the stored login used for this page URL is the
		// applicant's.
		String page = get(APIUtils.getNoticeHtml(SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), id));
		// The apply link is a relative href starting with ?m=post; its escaped ampersands are
		// undone before it is called on the API base.
		Matcher apply = Pattern.compile("href=\"(\\?m=post[^\"]+)\"").matcher(page);
		assertTrue(apply.find());
		get(APIUtils.base() + apply.group(1).replace("&amp;", "&"));
		// As the applicant, cancels the application from the applied list.
		row(myNotices(actor, R.id.tv_me_notice_apply), "取消申请", "已取消申请");
		// As the owner, deletes the notice from the published list; the returned row still shows
		// the state it was built with.
		View row = row(myNotices(main(owner), R.id.tv_me_notice_pub), "删除通告", "删除成功");
		assertEquals("已审核", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		assertTrue(NoticeApi.api.notices.isEmpty());
	}

	/** Taps the button of the only row of my notices, confirms, and waits until the list is empty; returns the row. */
	@SuppressWarnings("unchecked")
	private static View row(Fragment mine, String button, String toast) {
		ListView list = ((PullToRefreshBase<ListView>) mine.getView().findViewById(R.id.list_prize)).getRefreshableView();
		Screens.waitFor(() -> list.getAdapter().getCount() == 2); // the pull header and one notice
		// Builds the notice row view straight from the adapter at position 1, after the header.
		View row = list.getAdapter().getView(1, null, list);
		Button btn = row.findViewById(R.id.btn_delete);
		assertEquals(button, btn.getText().toString());
		btn.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Done when the success toast has shown and the empty-list error layout is visible.
		Screens.waitFor(() -> toast.equals(lastToast()) && mine.getView().findViewById(R.id.layout_erro).getVisibility() == View.VISIBLE);
		return row;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pullUpLoadsEachNextPageOnceAndStopsAtTheTotal() {
		String owner = user();
		// Twelve notices of type 4 by one owner, more than one page.
		for (int i = 0; i < 12; i++) publishOnServer(owner, "剧组" + i, "4");
		FragmentActivity main = main(owner);
		PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) myNotices(main, R.id.tv_me_notice_pub).getView().findViewById(R.id.list_prize);
		// 11 is the header plus a first page of 10 notices.
		Screens.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 11);
		list.pullUp();
		// The second page adds the remaining 2, giving 13.
		Screens.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 13);
		list.pullUp();
		// A third pull finds nothing more; the idle gives its toast time to show.
		Screens.idle(1500);
		assertEquals("已加载全部数据", lastToast());
		assertEquals(13, list.getRefreshableView().getAdapter().getCount());
		NoticeNewFragment newest = newest(noticeTab(main));
		AdapterView<?> latest = shown(newest, "1");
		assertTrue(newest.mPullRefreshScrollView.pullUp()); // 最新发布 pages too
		Screens.waitFor(() -> titles(latest).size() == 12);
		newest.getView().findViewById(R.id.radio4).performClick();
		AdapterView<?> grid = shown(newest, "android:switcher:" + R.id.pager + ":4");
		// The type tab's grid starts with a first page of 10.
		assertEquals(10, titles(grid).size());
		((PullToRefreshBase<?>) grid.getParent()).pullUp();
		// Waits for at least 12, then idles, so a page appended twice would show as more than 12.
		Screens.waitFor(() -> titles(grid).size() >= 12);
		Screens.idle(500);
		assertEquals(12, titles(grid).size());
		// Twelve distinct titles prove each notice appears once.
		assertEquals(12, new HashSet<>(titles(grid)).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPullUpThatFailsOnTheNetworkLoadsThatPageOnTheNextPull() {
		String owner = user();
		for (int i = 0; i < 12; i++) publishOnServer(owner, "剧组" + i, "4");
		PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) myNotices(main(owner), R.id.tv_me_notice_pub).getView().findViewById(R.id.list_prize);
		Screens.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 11);
		// Saves the API base, read through the weijuxing.api property, to restore it after the
		// pull.
		String api = APIUtils.base();
		System.setProperty("weijuxing.api", "http://127.0.0.1:1/api.php"); // no network for this pull
		assertTrue(list.pullUp());
		// Restored as soon as the failing pull has started.
		System.setProperty("weijuxing.api", api);
		Screens.waitFor(list::pullUp); // the failed pull has ended; pull again
		// The repeated pull loads the missed second page: header, 10 and 2 make 13.
		Screens.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 13);
	}

	@Test
	public void theFormRefusesMissingFieldsAndAMissingPhotoBeforeSending() {
		FragmentActivity main = main(user());
		noticeTab(main);
		// A complete form at spinner position 2, which each step then breaks one field at a time.
		PublishNoticeActivity p = form(main, "平面模特", 2);
		// Each step gives a field, a wrong value, the right value, and the toast the wrong value
		// must produce.
		Object[][] steps = {{R.id.et_notice_titile, "", "平面模特", "请填写完整的信息"}, {R.id.et_notice_addr, "", "798艺术区", "请填写详细地址信息"},
				{R.id.et_contact_number, "12345", "13912345678", "请填写正确的手机号"}, {R.id.et_contact_email, "cast.example.com", "cast@example.com", "请填写正确的邮箱"}};
		for (Object[] step : steps) { // one field wrong at a time
			type(p, (Integer) step[0], (String) step[1]);
			refused(p, (String) step[3]);
			type(p, (Integer) step[0], (String) step[2]);
		}
		// With every field right but no photo chosen, the form still refuses.
		refused(p, "至少要上传一张照片");
		// Idles before checking that nothing reached the server and the form stayed open.
		Screens.idle(500);
		assertTrue(NoticeApi.api.notices.isEmpty());
		assertFalse(p.isFinishing());
	}

	private static void refused(PublishNoticeActivity p, String toast) {
		// Presses the send button and reads the last toast after a short idle.
		p.findViewById(R.id.btn_fabutonggao).performClick();
		Screens.idle(100);
		assertEquals(toast, lastToast());
	}
}
