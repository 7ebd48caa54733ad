package com.mineren.weijuxing.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import backend.ReplacementServer.Req;
import backend.Store;
import backend.VideoApi;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.github.norvivia.HTTPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.AppTest;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.Screens;
import com.mineren.weijuxing.TabMainActivity;
import com.mineren.weijuxing.applib.Constant;
import com.mineren.weijuxing.fragment.HomeFragment;
import com.mineren.weijuxing.show.activity.FullVideoActivity;
import com.mineren.weijuxing.show.activity.PlayNetworkActivity;
import com.mineren.weijuxing.show.activity.PublishVedioActivity;
import com.mineren.weijuxing.show.activity.StartShareActivity;
import com.mineren.weijuxing.show.fragment.FragmentShowHome;
import com.mineren.weijuxing.show.fragment.HotVideoFragment;
import com.mineren.weijuxing.show.fragment.MyFourceFragment;
import com.mineren.weijuxing.show.fragment.ShowAllStarFragment;
import com.mineren.weijuxing.show.fragment.ShowFragment;
import com.mineren.weijuxing.show.service.UploadService;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.VideoPlayer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Video home, playing and liking, recording and publishing, the artists pages and the star card. */
public class ShowTest extends AppTest {

	@Before
	public void noVideos() {
		synchronized (server.store) {
			VideoApi.api.videos.clear();
			VideoApi.api.forwards.clear();
		}
	}

	private static String user(String nickname) {
		String phone = newPhone(), id = registerOnServer(phone, "secret1");
		synchronized (server.store) {
			server.store.user(id).nickname = nickname;
		}
		return phone;
	}

	private static String id(String phone) {
		return server.store.byMobile(phone).user_id;
	}

	/** A 3-second MP4 as far as its movie header tells (mvhd, version 0: time scale 1000, duration 3000). */
	private static final byte[] MP4 = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
			.putInt(1000).putInt(3000).array();

	/** Calls an endpoint as the given user (null: nobody); returns data.obj when there is one. */
	private static String call(String phone, String endpoint, String... kv) {
		Req q = new Req();
		if (phone != null) q.params.put("username", phone);
		q.params.put("password", StringUtil.simpleEncode("secret1"));
		for (int i = 0; i < kv.length; i += 2) q.params.put(kv[i], kv[i + 1]);
		q.files.put("file", MP4);
		q.host = "localhost:" + server.port();
		synchronized (server.store) {
			return String.valueOf(server.handlers.get(endpoint).handle(q).getAsJsonObject("data").get("obj"));
		}
	}

	/** A video uploaded the way UploadService sends it; returns its id. */
	private static String video(String phone, String text) {
		String token = call(null, "common/gettoken").replaceAll(".*\"qiniutoken\":\"(\\w+)\".*", "$1");
		call(null, "qiniu/upload", "token", token, "key", id(phone) + "_vedio" + System.nanoTime(), "x:user_id", id(phone),
				"x:describe", text, "file.filename", "v.mp4");
		return VideoApi.api.videos.get(0).video_id;
	}

	/** Logs in and leaves the home page (its banner thread's SystemClock.sleep does not wait under Robolectric). */
	private static TabMainActivity main(String phone) {
		TabMainActivity main = (TabMainActivity) loginThroughScreen(phone, "secret1");
		FragmentManager fm = main.getSupportFragmentManager();
		fm.beginTransaction().detach(fm.findFragmentByTag(HomeFragment.class.getName())).commitNow();
		return main;
	}

	private static FragmentShowHome videoTab(String phone) {
		TabMainActivity main = main(phone);
		main.findViewById(R.id.rb_video).performClick();
		Screens.idle(100);
		return (FragmentShowHome) main.getSupportFragmentManager().findFragmentByTag(FragmentShowHome.class.getName());
	}

	/** The texts of a view in each row of the hot grid, once it shows n videos. */
	private static List<String> hot(FragmentShowHome home, int n, int id) {
		RecyclerView rv = home.getView().findViewById(android.R.id.list);
		Screens.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
		Screens.idle(100);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < n; i++) texts.add(text(rv.getLayoutManager().findViewByPosition(i), id));
		return texts;
	}

	/** The followed feed (second tab), once it shows n rows. */
	private static ListView feed(FragmentShowHome home, int n) {
		((FragmentTabHost) home.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Screens.idle(100);
		ListView lv = ((PullToRefreshListView) home.getView().findViewById(R.id.lv_foucs)).getRefreshableView();
		return rows(lv, n + 1);
	}

	private static <T extends AdapterView<?>> T rows(T list, int n) {
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	/** Row i of a list as its adapter shows it. */
	private static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void uploadsShowInTheHotGridMostLikedFirstAndInFollowersFeedsAlsoOnANewVideoTab() {
		String star = user("林小满"), fan = user("阿宽"), other = user("路人甲");
		String sunset = video(star, "海边日落");
		video(star, "雨中散步");
		call(other, "video/likevideos", "video_id", sunset, "like", "1");
		call(fan, "focus/focus", "user_id", id(star));
		for (int i = 0; i < 2; i++) { // the second time in new fragments (their adapters are static)
			FragmentShowHome home = videoTab(fan);
			assertEquals(List.of("海边日落", "雨中散步"), hot(home, 2, R.id.tv_content));
			assertEquals(List.of("1", "0"), hot(home, 2, R.id.tv_zhan_count));
			ListView lv = feed(home, 2);
			assertEquals("雨中散步", text(row(lv, 1), R.id.tv_detail));
			assertEquals("林小满", text(row(lv, 2), R.id.tv_name));
			row(lv, 1).findViewById(R.id.iv_full).performClick(); // full screen gets the row's length
			assertEquals("3", Shadows.shadowOf(home.getActivity()).getNextStartedActivity().getStringExtra("time"));
		}
		feed(videoTab(other), 0); // not following: an empty feed
	}

	@Test
	public void playingCountsThePlayAndLikeAndFollowChangeTheDetail() {
		String star = user("林小满"), fan = user("阿宽"), id = video(star, "海边日落");
		FragmentShowHome home = videoTab(fan);
		hot(home, 1, R.id.tv_content);
		((RecyclerView) home.getView().findViewById(android.R.id.list)).getLayoutManager().findViewByPosition(0).performClick();
		View play = ((PlayNetworkActivity) next(home.getActivity())).getWindow().getDecorView();
		Screens.waitFor(() -> "海边日落".equals(text(play, R.id.tv_detail)));
		assertEquals("0", text(play, R.id.tv_watch_count));
		IjkMediaPlayer.defaultDuration = 3000;
		HotVideoFragment.isflag = MyFourceFragment.isflag = false;
		play.findViewById(R.id.img_play).performClick();
		Screens.waitFor(() -> "1".equals(text(play, R.id.tv_watch_count)) && "00:03".equals(text(play, R.id.tv_totaltime)));
		VideoPlayer player = play.findViewById(R.id.videoView);
		assertTrue(player.isPlaying());
		assertEquals(1, VideoApi.api.video(id).plays);
		play.findViewById(R.id.rl_zhan).performClick();
		Screens.waitFor(() -> "1".equals(text(play, R.id.tv_zhan)));
		play.findViewById(R.id.btn_fource).performClick();
		Screens.waitFor(() -> "已关注".equals(text(play, R.id.btn_fource)));
		assertTrue(Store.has(server.store.follows, id(fan), id(star)));
		assertTrue(HotVideoFragment.isflag && "1".equals(HotVideoFragment.likes));
		assertFalse(MyFourceFragment.isflag); // opened from the hot grid: only that list takes the new count
		Screens.idle(3500);
		assertEquals(View.VISIBLE, play.findViewById(R.id.iv_cover).getVisibility());
		assertFalse(player.isPlaying());
		play.findViewById(R.id.iv_back).performClick();
	}

	@Test
	public void releasingTheFullScreenSeekBarSeeksThePlayer() {
		IjkMediaPlayer.defaultDuration = 3000;
		FullVideoActivity full = start(new Intent(RuntimeEnvironment.getApplication(), FullVideoActivity.class)
				.putExtra("vurl", "http://localhost/v.mp4").putExtra("imgCover", "").putExtra("position", 0).putExtra("time", "3"));
		full.findViewById(R.id.img_play).performClick();
		SeekBar bar = full.findViewById(R.id.seekbar);
		Screens.waitFor(() -> bar.getMax() == 3000);
		SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(2000);
		drag.onStopTrackingTouch(bar);
		assertEquals(2000, ((VideoPlayer) full.findViewById(R.id.videoView)).getCurrentPosition());
		full.findViewById(R.id.iv_full).performClick(); // stops the player and its position timer
	}

	@Test
	public void aVideoThatIsGoneClosesTheWaitingDialogAndSaysWhy() {
		start(new Intent(RuntimeEnvironment.getApplication(), PlayNetworkActivity.class).putExtra("vinfo", "0"));
		Screens.waitFor(() -> "视频不存在".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRecordedVideoIsUploadedWithProgressThenSharedToTheTickedPlatforms() throws Exception {
		UMServiceFactory.setClientInstalled(SHARE_MEDIA.WEIXIN, true);
		UMServiceFactory.setClientInstalled(SHARE_MEDIA.QQ, true);
		FragmentShowHome home = videoTab(user("林小满"));
		new File(Constant.VIDEOPATH).delete();
		PublishVedioActivity failed = record(home); // nothing recorded: the upload fails and is neither done nor shared
		failed.findViewById(R.id.tv_weixin).performClick();
		List<Integer> progress = publish(failed);
		Screens.waitFor(() -> "视频上传失败".equals(lastToast()));
		assertFalse(progress.contains(100));
		assertNull(Shadows.shadowOf(failed).getNextStartedActivity());
		assertTrue(VideoApi.api.videos.isEmpty());
		try (FileOutputStream out = new FileOutputStream(Constant.VIDEOPATH)) {
			out.write(new byte[64 * 1024]);
		}
		PublishVedioActivity publish = record(home);
		((EditText) publish.findViewById(R.id.et_addhint)).setText("第一支视频");
		publish.findViewById(R.id.tv_weixin).performClick();
		publish.findViewById(R.id.tv_qq).performClick();
		progress = publish(publish);
		Screens.waitFor(() -> "视频上传成功".equals(text(home.getView(), R.id.tv_update)));
		assertTrue(progress.size() > 1 && progress.indexOf(100) == progress.size() - 1);
		assertEquals(List.of("第一支视频"), hot(home, 1, R.id.tv_content));
		ActivityController<StartShareActivity> share = Robolectric.buildActivity(StartShareActivity.class,
				Shadows.shadowOf(publish).getNextStartedActivity()).setup();
		share.pause().resume().pause().resume();
		assertTrue(share.get().isFinishing());
		List<SocializeEntity> shares = UMServiceFactory.getShares();
		assertEquals(List.of(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ), List.of(shares.get(0).platform, shares.get(1).platform));
		try (InputStream in = new URL(shares.get(1).url).openStream()) { // the shared link opens the video's share page
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(VideoApi.api.videos.get(0).v_url));
		}
		assertEquals("第一支视频", shares.get(1).title);
		assertNull(shares.get(1).image); // no cover: the video itself is not sent as the picture
	}

	/** Records with the record button of the video home; returns the publish screen it leads to. */
	private static PublishVedioActivity record(FragmentShowHome home) {
		home.getView().findViewById(R.id.iv_paishe).performClick();
		Intent capture = Shadows.shadowOf(home.getActivity()).getNextStartedActivity();
		Shadows.shadowOf(home.getActivity()).receiveResult(capture, Activity.RESULT_OK, null);
		return next(home.getActivity());
	}

	/** Publishes, then runs the upload service as the system would; returns the progress it broadcasts. */
	private static List<Integer> publish(PublishVedioActivity publish) {
		publish.findViewById(R.id.btn_publish).performClick();
		assertTrue(publish.isFinishing());
		List<Integer> seen = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent.getIntExtra("pos", -1));
			}
		}, new IntentFilter("action.refreshPbar"));
		Intent svc = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(UploadService.class, svc).create().startCommand(0, 1);
		return seen;
	}

	@Test
	public void aLikeAndAForwardFromTheFeedShowInTheFeedsOfTheForwardersFollowers() {
		String star = user("林小满"), fan = user("阿宽"), friend = user("小雨");
		video(star, "海边日落");
		call(fan, "focus/focus", "user_id", id(star));
		call(friend, "focus/focus", "user_id", id(fan));
		ListView lv = feed(videoTab(fan), 1);
		row(lv, 1).findViewById(R.id.rl_zhan).performClick();
		Screens.waitFor(() -> "1".equals(text(row(lv, 1), R.id.tv_zhan)));
		row(lv, 1).findViewById(R.id.rl_forward).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_transmit)).setText("推荐一下");
		dialog.findViewById(R.id.btn_transmit).performClick();
		Screens.waitFor(() -> "转发成功".equals(lastToast()));
		View forwarded = row(feed(videoTab(friend), 1), 1);
		assertEquals("阿宽", text(forwarded, R.id.tv_username));
		assertEquals("推荐一下", text(forwarded, R.id.tv_video_content));
		assertEquals("1", text(forwarded, R.id.tv_zhan));
	}

	@Test
	public void aLikeAnsweredAfterAnotherRowIsTappedCountsOnTheLikedRow() {
		String star = user("林小满"), fan = user("阿宽");
		video(star, "海边日落");
		video(star, "雨中散步");
		call(fan, "focus/focus", "user_id", id(star));
		ListView lv = feed(videoTab(fan), 2);
		row(lv, 1).findViewById(R.id.rl_zhan).performClick();
		row(lv, 2).findViewById(R.id.iv_full).performClick(); // another row, before the like's reply
		Screens.waitFor(() -> "1".equals(text(row(lv, 1), R.id.tv_zhan)));
		assertEquals("0", text(row(lv, 2), R.id.tv_zhan));
	}

	@Test
	public void artistsAreFilteredByGenderAndFollowedFromTheRanking() {
		TabMainActivity main = main(user("阿宽"));
		main.findViewById(R.id.rb_show).performClick();
		Screens.idle(100);
		View show = main.getSupportFragmentManager().findFragmentByTag(ShowFragment.class.getName()).getView();
		AdapterView<?> grid = rows((AdapterView<?>) show.findViewById(R.id.gv_show_star), 4);
		Spinner spinner = show.findViewById(R.id.spinner);
		assertEquals("男", text(row(spinner, 1), R.id.tv_type));
		spinner.setSelection(1);
		rows(grid, 2);
		assertEquals("韩墨", text(row(grid, 0), R.id.tv_star_name));
		assertEquals("周逸", text(row(grid, 1), R.id.tv_star_name));
		show.findViewById(R.id.iv_renqituijian).performClick();
		Screens.idle(100);
		ListView rank = rows(((PullToRefreshListView) show.findViewById(R.id.lv_star_rank)).getRefreshableView(), 5);
		assertEquals("苏晚", text(row(rank, 3), R.id.tv_star_name));
		row(rank, 3).findViewById(R.id.iv_focus).performClick(); // the reloaded list keeps its rows in place
		Screens.waitFor(() -> "关注成功".equals(lastToast()) && text(row(rank, 3), R.id.tv_addshouw_deleteshow).contains("已关注"));
		assertTrue(Store.has(server.store.follows, SharePrefrenUtil.getUserId(), server.store.byUsername("artist_suwan").user_id));
	}

	@Test
	public void followingARowOfAnEarlierPageOfTheRankingShowsItFollowed() {
		List<String> artists = new ArrayList<>(); // after the 4 artists of the data: 艺人1-16 on page 0, 艺人17 on page 1
		for (int i = 1; i <= 17; i++) artists.add(id(user("艺人" + i)));
		actors(artists, "1");
		try {
			TabMainActivity main = main(user("阿宽"));
			main.findViewById(R.id.rb_show).performClick();
			Screens.idle(100);
			View show = main.getSupportFragmentManager().findFragmentByTag(ShowFragment.class.getName()).getView();
			show.findViewById(R.id.iv_renqituijian).performClick();
			Screens.idle(100);
			PullToRefreshListView pull = show.findViewById(R.id.lv_star_rank);
			ListView rank = rows(pull.getRefreshableView(), 21);
			assertTrue(pull.pullUp());
			rows(rank, 22);
			assertEquals("艺人1", text(row(rank, 5), R.id.tv_star_name));
			row(rank, 5).findViewById(R.id.iv_focus).performClick();
			Screens.waitFor(() -> "关注成功".equals(lastToast()) && text(row(rank, 5), R.id.tv_addshouw_deleteshow).contains("已关注"));
			assertTrue(Store.has(server.store.follows, SharePrefrenUtil.getUserId(), artists.get(0)));
		} finally {
			actors(artists, "0");
		}
	}

	private static void actors(List<String> ids, String isActor) {
		synchronized (server.store) {
			for (String id : ids) server.store.user(id).is_actor = isActor;
		}
	}

	@Test
	public void theArtistsPageKeepsOneArtistListWhenItsScreenIsRecreated() {
		ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
		FragmentManager fm = main.get().getSupportFragmentManager();
		fm.beginTransaction().detach(fm.findFragmentByTag(HomeFragment.class.getName())).commitNow();
		main.get().findViewById(R.id.rb_show).performClick();
		Screens.idle(100);
		main.recreate(); // as after a rotation: the child fragments come back from the saved state
		Screens.idle(100);
		Fragment show = main.get().getSupportFragmentManager().findFragmentByTag(ShowFragment.class.getName());
		assertEquals(1, show.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ShowAllStarFragment).count());
	}

	@Test
	public void theArtistsPageOpensWhenNoArtistCanBeShownInTheBanner() {
		List<Store.User> artists = new ArrayList<>();
		synchronized (server.store) {
			for (Store.User u : server.store.users.values()) if ("1".equals(u.is_actor)) artists.add(u);
			for (Store.User u : artists) u.is_actor = "0";
		}
		AtomicBoolean answered = new AtomicBoolean();
		RequestQueue.RequestFinishedListener<Object> banner = r -> answered.compareAndSet(false, body(r).contains("type=2"));
		HTTPUtils.queue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(banner);
		try {
			TabMainActivity main = main(user("阿宽"));
			main.findViewById(R.id.rb_show).performClick();
			Screens.waitFor(answered::get); // the banner's empty list is taken without an error
		} finally {
			HTTPUtils.queue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(banner);
			synchronized (server.store) {
				for (Store.User u : artists) u.is_actor = "1";
			}
		}
	}

	private static String body(Request<?> r) {
		try {
			return r.getUrl().endsWith("a=getbanner") ? new String(r.getBody(), StandardCharsets.UTF_8) : "";
		} catch (AuthFailureError e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theStarCardSharesMyPageToWeChat() {
		TabMainActivity main = main(user("阿宽"));
		UMServiceFactory.setClientInstalled(SHARE_MEDIA.WEIXIN, true);
		main.findViewById(R.id.tv_me_card).performClick();
		Activity card = next(main);
		card.findViewById(R.id.tv_share).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_weixin).performClick();
		Screens.waitFor(() -> "分享成功".equals(lastToast()));
		SocializeEntity share = UMServiceFactory.getShares().get(0);
		assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
		assertEquals(APIUtils.getActorHtml(SharePrefrenUtil.getUserId()), share.url);
	}
}
