/*
 * Hosts the bottom tabs. Each of the five tab buttons maps by index to a fragment class; any other
 * checked button shows the inline "me" scroll view instead. A fragment is created on first
 * selection, tagged with its class name, and afterwards only shown or hidden, so its state
 * survives tab switches. The "me" rows all start screens through open. The class also starts video
 * capture and, when capture succeeds, writes a thumbnail and opens the publish screen.
 */
package com.mineren.weijuxing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mineren.weijuxing.applib.Constant;
import com.mineren.weijuxing.chat.activity.ApplyActivity;
import com.mineren.weijuxing.found.fragment.FoundFragment;
import com.mineren.weijuxing.fragment.HomeFragment;
import com.mineren.weijuxing.my.activity.DefriendActivity;
import com.mineren.weijuxing.my.activity.DynamicActivity;
import com.mineren.weijuxing.my.activity.EditMyInfoActivity;
import com.mineren.weijuxing.my.activity.HelpActivity;
import com.mineren.weijuxing.my.activity.MyAddressActivity;
import com.mineren.weijuxing.my.activity.MyJifenActivity;
import com.mineren.weijuxing.my.activity.MyMessageListActivity;
import com.mineren.weijuxing.my.activity.MyNoticeActivity;
import com.mineren.weijuxing.my.activity.OrderActivity;
import com.mineren.weijuxing.my.activity.SearchActivity;
import com.mineren.weijuxing.my.activity.SettingsActivity;
import com.mineren.weijuxing.my.activity.StarInfoActivity;
import com.mineren.weijuxing.my.activity.ZanListActivity;
import com.mineren.weijuxing.notice.fragment.NoticeFragment;
import com.mineren.weijuxing.show.activity.PublishVedioActivity;
import com.mineren.weijuxing.show.activity.StarCardActivity;
import com.mineren.weijuxing.show.fragment.FragmentShowHome;
import com.mineren.weijuxing.show.fragment.ShowFragment;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

/**
 * 主界面：底部标签切换各个页面（切换时只显示/隐藏，不重建），“我的”页列出各个入口
 */
public class TabMainActivity extends BaseActivity implements View.OnClickListener {

	/** 各标签的页面（按钮 id 与之一一对应），“我的”页不是碎片 */
	private static final int[] TAB_IDS = { R.id.rb_home, R.id.rb_notice, R.id.rb_show, R.id.rb_video, R.id.rb_found };
	/**
	 * Must stay the same length and order as TAB_IDS. The class name is also the fragment tag that
	 * showTab looks up.
	 */
	private static final String[] TAB_CLASSES = { HomeFragment.class.getName(), NoticeFragment.class.getName(),
			ShowFragment.class.getName(), FragmentShowHome.class.getName(), FoundFragment.class.getName() };

	/**
	 * Visible only when the checked button is none of the TAB_IDS.
	 */
	private View svMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		svMe = findViewById(R.id.sv_me);
		ViewGroup rows = (ViewGroup) findViewById(R.id.ll_me_rows);
		// Every direct child of the row container gets this activity as its click listener. A
		// child whose id is not in onClick's switch does nothing.
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).setOnClickListener(this);
		}
		RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_tab);
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		// The listener must be set before this call. Checking home fires it, which adds the first
		// fragment.
		rgTab.check(R.id.rb_home);
	}

	/** 显示一个标签页：已建的碎片只显示，其余的隐藏 */
	private void showTab(int id) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Stays true only if no tab id equals id. For example, checking the "me" button keeps it
		// true through all five indices, so every fragment is hidden and svMe shows.
		boolean isMe = true;
		for (int i = 0; i < TAB_IDS.length; i++) {
			Fragment f = fm.findFragmentByTag(TAB_CLASSES[i]);
			if (TAB_IDS[i] != id) {
				if (f != null) ft.hide(f);
			} else if (f == null) {
				// First visit: the fragment is instantiated by class name and tagged with that
				// name, so later calls find it.
				ft.add(R.id.fl_tab_content, Fragment.instantiate(this, TAB_CLASSES[i]), TAB_CLASSES[i]);
			} else {
				ft.show(f);
			}
			isMe &= TAB_IDS[i] != id;
		}
		// Commits synchronously, so the next lookup by tag sees the added fragment. Allowing state
		// loss means a switch after onSaveInstanceState does not throw.
		ft.commitNowAllowingStateLoss();
		svMe.setVisibility(isMe ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		String me = SharePrefrenUtil.getUserId();
		switch (v.getId()) {
		case R.id.tv_me_space:
			open(SpaceMain.class, "user_id", me);
			break;
		case R.id.tv_me_edit:
			open(EditMyInfoActivity.class);
			break;
		case R.id.tv_me_star:
			open(StarInfoActivity.class, "editInfo", "1");
			break;
		case R.id.tv_me_notice_pub:
			// These two rows open the same screen and differ only in the int extra catogray, 1 or
			// 2.
			startActivity(new Intent(this, MyNoticeActivity.class).putExtra("catogray", 1));
			break;
		case R.id.tv_me_notice_apply:
			startActivity(new Intent(this, MyNoticeActivity.class).putExtra("catogray", 2));
			break;
		case R.id.tv_me_jifen:
			open(MyJifenActivity.class);
			break;
		case R.id.tv_me_order:
			open(OrderActivity.class);
			break;
		case R.id.tv_me_address:
			open(MyAddressActivity.class);
			break;
		case R.id.tv_me_message:
			open(MyMessageListActivity.class);
			break;
		case R.id.tv_me_zan:
			open(ZanListActivity.class, "userid", me);
			break;
		case R.id.tv_me_dynamic:
			open(DynamicActivity.class, "user_id", me);
			break;
		case R.id.tv_me_defriend:
			open(DefriendActivity.class);
			break;
		case R.id.tv_me_search:
			open(SearchActivity.class);
			break;
		case R.id.tv_me_apply:
			open(ApplyActivity.class, "userId", Constant.NEW_FRIENDS_USERNAME);
			break;
		case R.id.tv_me_card:
			open(StarCardActivity.class);
			break;
		case R.id.tv_me_help:
			open(HelpActivity.class);
			break;
		case R.id.tv_me_settings:
			open(SettingsActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * extras must come as key, value pairs, so its length must be even. For example, open(X,
	 * "user_id", me) adds one string extra.
	 */
	private void open(Class<?> cls, String... extras) {
		Intent intent = new Intent(this, cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		startActivity(intent);
	}

	/** 录制视频到 Constant.VIDEOPATH，录完后生成缩略图并打开发布页（由 FragmentShowHome 调用） */
	public void alibabaSDKVedio() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.VIDEOPATH)));
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Constant.DEFAULT_DURATION_LIMIT);
		// The result comes back in onActivityResult under Constant.RECORDE_SHOW.
		startActivityForResult(intent, Constant.RECORDE_SHOW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes and any capture that did not return RESULT_OK.
		if (requestCode != Constant.RECORDE_SHOW || resultCode != RESULT_OK) return;
		// The thumbnail is built from the path passed as EXTRA_OUTPUT. If it comes back null, no
		// thumbnail file is written, but the publish screen still opens with both paths.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(Constant.VIDEOPATH, MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumb != null) {
			// try-with-resources closes the stream even when compress fails. An IOException is
			// only logged.
			try (FileOutputStream out = new FileOutputStream(Constant.THUMBPATH)) {
				thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		open(PublishVedioActivity.class, "VIDEOPATH", Constant.VIDEOPATH, "THUMBPATH", Constant.THUMBPATH);
	}
}
