/*
 * Tests the Found tab and the points side of the me page against the replacement server: vote
 * campaigns, the points shop with its order screen, prize notices, the points tasks, orders and
 * delivery addresses. Most tests log a fresh account in through the screens, keeping the main
 * screen in main, and then set state up or check it directly through call, which sends the
 * credentials the app saved. Screens started by the app are opened from their recorded intents,
 * and results are handed back with receiveResult, because Robolectric only records them. Waits
 * poll the main looper until a view shows the expected text or count.
 */
package com.mineren.weijuxing.found;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.*;

import backend.ReplacementServer;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mineren.weijuxing.*;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.found.activity.*;
import com.mineren.weijuxing.found.fragment.FoundFragment;
import com.mineren.weijuxing.found.fragment.JifenFragment;
import com.mineren.weijuxing.found.fragment.PrizenoticeFragment;
import com.mineren.weijuxing.my.activity.*;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Vote campaigns, the points shop and exchange, prize notices, my points, my orders, my addresses. */
public class FoundTest extends AppTest {

	/** The main screen, with the Found tab and the page for me. */
	private FragmentActivity main;

	/** A new account with a phone (tasks: register 100 + phone 50 = 150 points), logged in through the screen. */
	private void login() {
		// A fresh phone gives every test its own account with the initial 150 points.
		String phone = newPhone();
		registerOnServer(phone, "secret1");
		main = (FragmentActivity) loginThroughScreen(phone, "secret1");
	}

	/** The Found tab of the main screen showing its child tab of this tag (1 votes, 2 goods, 3 prize notices). */
	private View foundTab(String tag) {
		main.findViewById(R.id.rb_found).performClick();
		// The fragment transaction from the tab click must run now, or findFragmentByTag would not
		// find the Found fragment yet.
		main.getSupportFragmentManager().executePendingTransactions();
		FoundFragment found = (FoundFragment) main.getSupportFragmentManager().findFragmentByTag(FoundFragment.class.getName());
		((FragmentTabHost) found.getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// The child tab switch is committed at once so the child fragment's view exists before it
		// is returned.
		found.getChildFragmentManager().executePendingTransactions();
		return found.getChildFragmentManager().findFragmentByTag(tag).getView();
	}

	/** A request to the server as the app sends it, with the logged-in credentials. */
	private static JsonObject call(String handler, String... kv) {
		ReplacementServer.Req q = new ReplacementServer.Req();
		// Uses the credentials saved at login, so a test must log in before its first call.
		q.params.put("username", SharePrefrenUtil.getUsername());
		q.params.put("password", SharePrefrenUtil.getPassword());
		for (int i = 0; i < kv.length; i += 2) q.params.put(kv[i], kv[i + 1]);
		synchronized (server.store) {
			// Unlike the chat helper, the whole response is returned; count and first read its
			// "data" themselves.
			return server.handlers.get(handler).handle(q);
		}
	}

	private static int count(String handler) { return call(handler).getAsJsonObject("data").get("count").getAsInt(); }
	/**
	 * The first entry of a list handler's "data.list", e.g. the newest order or the account's only
	 * address.
	 */
	private static String first(String handler, String field) { return call(handler).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get(field).getAsString(); }

	/** An address saved as AddAddressActivity saves one; returns its id. */
	private static String serverAddress() {
		call("shop/modifydddr", "area", "福建 厦门", "addr", "软件园", "phone", "13912345678", "name", "张三");
		// On a fresh account this is the only address, so the first entry is the one just saved.
		return first("shop/addrmanager", "addr_id");
	}

	/**
	 * Row 0 of the returned list is the pull header.
	 */
	private static ListView list(View root, int id) { return ((PullToRefreshBase<ListView>) root.findViewById(id)).getRefreshableView(); }
	private static View v(Activity a) { return a.getWindow().getDecorView(); }
	private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
	private static void waitText(View root, int id, String text) { Screens.waitFor(() -> text.equals(text(root, id))); }
	private static View row(AdapterView<?> list, int position) { return list.getAdapter().getView(position, null, list); }
	/**
	 * Formats a server timestamp in seconds, multiplied by 1000 for Date, in the default time
	 * zone, as the screens are expected to show it.
	 */
	private static String day(long seconds) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000)); }

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(10);
	}

	/** Types into the field of AddAddressActivity behind this row, through its input dialog. */
	private static void edit(Activity a, int rowId, String text) {
		a.findViewById(rowId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_message)).setText(text);
		d.findViewById(R.id.dialog_button2).performClick();
	}

	/** Saves an address from MyAddressActivity's "add" footer (area: the picker's first city) and returns to the list. */
	private static void addAddress(MyAddressActivity list, String name, String detail) {
		SwipeMenuListView lv = list.findViewById(R.id.list_addr);
		int before = lv.getAdapter().getCount();
		// The last row of the address list is the add footer, so tapping it starts
		// AddAddressActivity.
		row(lv, before - 1).performClick();
		Intent request = Shadows.shadowOf(list).getNextStartedActivity();
		AddAddressActivity add = start(request);
		edit(add, R.id.layout_shouhuo, name);
		edit(add, R.id.layout_mobile, "13912345678");
		edit(add, R.id.layout_detail_address, detail);
		add.findViewById(R.id.layout_address).performClick();
		// Confirming the area dialog unchanged keeps the picker's first city, which the later
		// assertions read as the start of the address.
		confirm();
		add.findViewById(R.id.tv_save).performClick();
		Screens.waitFor(add::isFinishing);
		// The form's result is handed back by hand, and the list must then grow by exactly one
		// row.
		Shadows.shadowOf(list).receiveResult(request, Shadows.shadowOf(add).getResultCode(), null);
		Screens.waitFor(() -> lv.getAdapter().getCount() == before + 1);
	}

	@Test
	public void voteCampaignsAreListedAndOneOpensItsVotePage() throws Exception {
		login();
		ListView list = list(foundTab("1"), R.id.vote_list);
		// Four rows are the pull header and three campaigns; row 2 is the second campaign.
		Screens.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("网剧人气角色投票", text(row(list, 2), R.id.tv_vote));
		assertEquals(day(1719792000), text(row(list, 2), R.id.tv_count));

		list.performItemClick(null, 2, 0);
		Intent page = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(HtmlDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("toupiao", page.getStringExtra("vote"));
		// The page URL is rebuilt as the app builds it from the saved credentials and the campaign
		// id in the intent, then fetched from the server.
		String url = APIUtils.getVoteHtml(SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), page.getStringExtra("postid"));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>网剧人气角色投票</h2><p>本季网剧中你最喜欢的角色是谁？</p>"));
		}
	}

	@Test
	public void exchangeGoodsAtANewAddressThenCancelTheOrderAndGetThePointsBack() {
		login();
		View shop = foundTab("2");
		// A new account shows 150 points.
		waitText(shop, R.id.tv_jifen, "150");
		AdapterView<?> goods = shop.findViewById(R.id.noticedetail_grid);
		assertEquals(4, goods.getAdapter().getCount());
		goods.performItemClick(null, 0, 0);
		ActivityController<QueryOrderActivity> c = Robolectric.buildActivity(QueryOrderActivity.class,
				Shadows.shadowOf(main).getNextStartedActivity()).setup();
		QueryOrderActivity query = c.get();
		waitText(v(query), R.id.tv_addr, "配送地址为空");
		assertEquals("定制笔记本", text(v(query), R.id.tv_goods));
		query.findViewById(R.id.btn_sure).performClick();
		// Without an address, confirming the order is refused with a toast.
		assertEquals("配送地址未填写 !", lastToast());

		query.findViewById(R.id.layout_changeAddr).performClick();
		addAddress(next(query), "张三", "软件园48号楼");
		// Pausing and resuming the order screen runs its resume path, after which the new address
		// is expected on it.
		c.pause().resume();
		waitText(v(query), R.id.tv_addr, "北京 东城区 软件园48号楼");
		query.findViewById(R.id.btn_sure).performClick();
		Screens.waitFor(() -> "兑换成功".equals(lastToast()));
		// The 100-point item leaves 150 - 100 = 50 points.
		waitText(shop, R.id.tv_jifen, "50");

		ListView list = list(v(next(query)), R.id.listView1);
		// Two rows are the pull header and the one order.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		View order = row(list, 1);
		assertEquals("已下单", text(order, R.id.tv_state));
		assertEquals("花费100积分", text(order, R.id.tv_total));
		assertEquals("定制笔记本", text(row(order.findViewById(R.id.sub_list), 0), R.id.tv_goods));
		order.findViewById(R.id.btn_delete).performClick();
		confirm();
		Screens.waitFor(() -> "已取消".equals(text(row(list, 1), R.id.tv_state)));
		((PullToRefreshBase<?>) shop.findViewById(R.id.pull_refresh_scrollview)).pullDown();
		waitText(shop, R.id.tv_jifen, "150");
	}

	@Test
	public void goodsDearerThanMyPointsAreRefusedAndTheServerChecksToo() {
		login();
		String addrId = serverAddress();
		QueryOrderActivity query = Robolectric.buildActivity(QueryOrderActivity.class,
				new Intent().putExtra("goodsid", "4").putExtra("jf", "150")).setup().get();
		waitText(v(query), R.id.tv_total, "花费5000积分");
		query.findViewById(R.id.btn_sure).performClick();
		assertEquals("积分不够!", lastToast());
		// The server refuses the same order on its own, so no order is ever created.
		assertEquals("积分不足", assertThrows(ReplacementServer.Fail.class,
				() -> call("shop/order", "goods_id", "4", "addr_id", addrId)).getMessage());
		assertEquals(0, count("shop/myorder"));
	}

	@Test
	public void aThirdPartyAccountWithoutAPhoneIsAskedToBindOneBeforeTheExchange() {
		Map<String, Object> qq = new HashMap<>();
		qq.put("openid", "qq-" + newPhone());
		qq.put("screen_name", "小王");
		UMServiceFactory.setAccount(SHARE_MEDIA.QQ, qq);
		// Tapping the QQ button logs in with the account set above, which has no phone bound.
		Robolectric.buildActivity(LoginNewActivity.class).setup().get().findViewById(R.id.rl_qq).performClick();
		Screens.waitFor(SharePrefrenUtil::getIsLogin);
		serverAddress();
		QueryOrderActivity query = Robolectric.buildActivity(QueryOrderActivity.class,
				new Intent().putExtra("goodsid", "1").putExtra("jf", "100")).setup().get();
		waitText(v(query), R.id.tv_goods, "定制笔记本");
		query.findViewById(R.id.btn_sure).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_bind_sure) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bind_sure).performClick();
		Intent request = Shadows.shadowOf(query).getNextStartedActivity();
		assertEquals(BoundActivity.class.getName(), request.getComponent().getClassName());
		// The bind prompt blocks the exchange, so no order exists yet.
		assertEquals(0, count("shop/myorder"));
		// BoundActivity's answer once the phone is bound lets the next confirm skip the check
		Shadows.shadowOf(query).receiveResult(request, 20, new Intent().putExtra("isExit", true));
		query.findViewById(R.id.btn_sure).performClick();
		Screens.waitFor(() -> "兑换成功".equals(lastToast()));
		assertEquals(1, count("shop/myorder"));
	}

	@Test
	public void prizeNoticesShowTheirContentAndTime() {
		login();
		ListView list = list(foundTab("3"), R.id.list_prize);
		Screens.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("校园歌手大赛冠军：周逸。", text(row(list, 3), R.id.tv_content));
		assertEquals("2024-09-01", text(row(list, 3), R.id.tv_time));
		// Row 1 is the newest prize notice, its time formatted by day.
		assertEquals(day(1720000000), text(row(list, 1), R.id.tv_time));
	}

	@Test
	public void goodsAndPrizeNoticesAnsweredAfterTheirScreenClosesAreListedWithoutACrash() {
		login();
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		JifenFragment shop = new JifenFragment();
		PrizenoticeFragment prizes = new PrizenoticeFragment();
		AdapterView<?> goods;
		ListView notices;
		// Holding the store's lock keeps the server's handlers from answering while the fragments
		// are added and the screen is destroyed, so both answers arrive after the screen is gone.
		synchronized (server.store) { // the server answers only after the screen is gone
			screen.get().getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, shop).add(android.R.id.content, prizes).commitNow();
			goods = shop.getView().findViewById(R.id.noticedetail_grid);
			notices = list(prizes.getView(), R.id.list_prize);
			screen.pause().stop().destroy();
		}
		// Both lists still fill, header plus three rows each, without a crash.
		Screens.waitFor(() -> goods.getAdapter().getCount() == 4 && notices.getAdapter().getCount() == 4);
	}

	@Test
	public void myPointsFollowTheTasksIHaveDone() {
		login();
		main.findViewById(R.id.tv_me_jifen).performClick();
		MyJifenActivity mine = next(main);
		waitText(v(mine), R.id.tv_jifen, "150");
		AdapterView<?> tasks = mine.findViewById(R.id.lv_jifen);
		// Five rows are the points tasks; row 1 is done and row 4 is still in progress.
		assertEquals(5, tasks.getAdapter().getCount());
		assertEquals("已领取", text(row(tasks, 1), R.id.btn_collect));
		assertEquals("进行中", text(row(tasks, 4), R.id.btn_collect));

		// Following a user completes the follow task, worth 20 points: 150 + 20 = 170 after a
		// refresh.
		call("focus/focus", "user_id", server.store.byUsername("artist_linxi").user_id);
		((PullToRefreshBase<?>) mine.findViewById(R.id.pull_refresh_scrollview)).pullDown();
		waitText(v(mine), R.id.tv_jifen, "170");
		assertEquals("已领取", text(row(tasks, 4), R.id.btn_collect));

		foundTab("2").findViewById(R.id.tv_getjifen).performClick();
		ListView how = ((WhatCountActivity2) next(main)).findViewById(R.id.lv_task);
		Screens.waitFor(() -> how.getAdapter().getCount() == 5);
		// The task explanation list shows the task text with its done mark.
		assertEquals("关注好友  +20积分\n关注至少一位用户（已完成）", how.getAdapter().getItem(4));
		main.findViewById(R.id.image_yunshang).performClick();
		waitText(v(next(main)), R.id.tv_jifen, "170");
	}

	@Test
	public void myOrdersAreConfirmedWhenShippedDeletedWhenDoneAndPaged() {
		login();
		String addrId = serverAddress();
		// Eleven orders: the first ten are cancelled and the last shipped, so the newest order is
		// the shipped one.
		for (int i = 0; i < 11; i++) {
			call("shop/order", "goods_id", "1", "addr_id", addrId);
			call(i < 10 ? "shop/cancelorder" : "shop/ship", "order_id", first("shop/myorder", "order_id"));
		}
		main.findViewById(R.id.tv_me_order).performClick();
		OrderActivity orders = next(main);
		ListView list = list(v(orders), R.id.listView1);
		// The first page shows ten orders plus the header; pulling up loads the eleventh, the
		// oldest, cancelled one.
		Screens.waitFor(() -> list.getAdapter().getCount() == 11);
		((PullToRefreshBase<?>) orders.findViewById(R.id.listView1)).pullUp();
		Screens.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("已取消", text(row(list, 11), R.id.tv_state));

		assertEquals("已发货", text(row(list, 1), R.id.tv_state));
		row(list, 1).findViewById(R.id.btn_delete).performClick();
		confirm();
		// Confirming receipt marks the shipped order done, and the list is expected to drop back
		// to its first page of eleven rows.
		Screens.waitFor(() -> "已确认收货".equals(lastToast()) && list.getAdapter().getCount() == 11);
		assertEquals("已完成", text(row(list, 1), R.id.tv_state));
		row(list, 1).findViewById(R.id.btn_delete).performClick();
		confirm();
		Screens.waitFor(() -> "订单已删除".equals(lastToast()) && "已取消".equals(text(row(list, 1), R.id.tv_state)));
		// Deleting the finished order leaves the ten cancelled ones on the server.
		assertEquals(10, count("shop/myorder"));
	}

	@Test
	public void myAddressesAreAddedEditedMadeDefaultAndDeleted() {
		login();
		main.findViewById(R.id.tv_me_address).performClick();
		MyAddressActivity list = next(main);
		SwipeMenuListView lv = list.findViewById(R.id.list_addr);
		addAddress(list, "张三", "软件园48号楼");
		addAddress(list, "李四", "鼓浪屿1号");
		// The first saved address is the default and is marked as such.
		assertEquals("[默认]北京 东城区 软件园48号楼", text(row(lv, 0), R.id.tv_address));
		assertEquals("北京 东城区 鼓浪屿1号", text(row(lv, 1), R.id.tv_address));

		lv.performItemClick(row(lv, 1), 1, 0);
		Intent request = Shadows.shadowOf(list).getNextStartedActivity();
		AddAddressActivity edit = start(request);
		assertEquals("修改地址", text(v(edit), R.id.tv_title));
		edit.findViewById(R.id.btn_defaultAddr).performClick();
		Screens.waitFor(() -> "设置成功".equals(lastToast()));
		edit(edit, R.id.layout_detail_address, "鼓浪屿2号");
		edit.findViewById(R.id.tv_save).performClick();
		Screens.waitFor(edit::isFinishing);
		Shadows.shadowOf(list).receiveResult(request, Shadows.shadowOf(edit).getResultCode(), null);
		Screens.waitFor(() -> "[默认]北京 东城区 鼓浪屿2号".equals(text(row(lv, 1), R.id.tv_address)));
		assertEquals("北京 东城区 软件园48号楼", text(row(lv, 0), R.id.tv_address));

		// Deletes the default address through its swipe menu; the list keeps one address and the
		// footer, and the remaining address becomes the default.
		assertTrue(lv.clickMenuItem(1, 0));
		Screens.waitFor(() -> "删除成功".equals(lastToast()) && lv.getAdapter().getCount() == 2);
		assertEquals("1", first("shop/addrmanager", "is_default"));
	}
}
