/*
 * Hosts a two-tab container, with a hot-video grid in tab "1" and a followed-users list in tab
 * "2", above an upload-progress banner. While the fragment is resumed, a receiver listens for
 * "action.refreshPbar" broadcasts, stores their "pos" extra and posts message 1 to the handler,
 * which then updates the banner. At 100 the banner shows success and is hidden five seconds later
 * through message 2. Both tabs also reload their first ten items, written straight into the static
 * lists and adapters of HotVideoFragment and MyFourceFragment. The view is inflated once and
 * reused, so view lookup and tab setup in initTab run only on the first onCreateView.
 */
package com.mineren.weijuxing.show.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.TabMainActivity;
import com.mineren.weijuxing.pojo.HotVideos;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VideoInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentShowHome extends BaseFragment {
	/**
	 * Cached root view; once it is non-null, later onCreateView calls return it as is and skip
	 * initTab, so views and tabs are never set up twice.
	 */
	private View layout;

	private FragmentTabHost mTabHost;

	private UploadReceiver receiver;
	private FrameLayout flUpload;
	ProgressBar pbar;
	TextView tvState;
	/**
	 * Last upload progress taken from the broadcast and read by the handler; exactly 100 means the
	 * upload finished.
	 */
	private int pos;

	private ImageView iv_paishe,iv_suc;
	private RelativeLayout rlCover;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_found, container, false);
			initTab();
		}
		return layout;
	}

	class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and is shown as an upload at zero progress.
            pos = intent.getIntExtra("pos", 0);
            // Views are not touched here; the handler applies the value on its own looper thread.
            handler.sendEmptyMessage(1);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null) {
			// A fresh receiver is built on every resume and removed again in onPause, so updates
			// only arrive while this fragment is resumed.
			receiver = new UploadReceiver();
			IntentFilter ifilter = new IntentFilter("action.refreshPbar");
			activity.registerReceiver(receiver, ifilter);
		}
	}
	
	/**
	 * Message 1 shows the banner and applies pos; message 2, sent by hideview's timer, hides it
	 * again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				flUpload.setVisibility(View.VISIBLE);
				// Any value other than 100 counts as in progress: for pos 40 the bar shows 40, the
				// text says uploading and the tick stays hidden.
				if (pos != 100) {
					tvState.setText(getActivity().getResources().getString(
							R.string.video_uploading));

					iv_suc.setVisibility(View.GONE);
					pbar.setProgress(pos);
				}else{
					pbar.setProgress(pos);
					tvState.setText(getActivity().getResources().getString(
							R.string.video_upload_successful));
					iv_suc.setVisibility(View.VISIBLE);
					// The hide is only scheduled here, so both list reloads below start at once
					// and the banner stays up for five seconds.
					hideview();
					reshHot();
					reshFource();
				}
				break;
			case 2:
				flUpload.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * 刷新关注列表数据
	 */
	private void reshFource() {
		// Loads page "0" with size "10" and swaps the whole static vinfo list; if the follow tab
		// has no adapter yet, only the list is filled.
		APIUtils.getUserVideo(getActivity(), SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), "0", "10",
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						CommonUtil.showErrorToast();
					}

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(result,
								ResultInfo.class);
						// An empty-list result shows the no-data toast; a non-empty result that
						// fails checkUpSuccess leaves the list unchanged without any message.
						if (!CheckResult.checkListFail(resultInfo)) {
							if (CheckResult.checkUpSuccess(resultInfo)) {
								List<VideoInfo> info = gson.fromJson(
										resultInfo.getDataList(),
										VideoInfo.getListType());
								MyFourceFragment.vinfo.clear();
								MyFourceFragment.vinfo.addAll(info);

								if (MyFourceFragment.adapter != null) {
									MyFourceFragment.adapter
											.notifyDataSetChanged();
								}
							}
						} else {
							CommonUtil.showShortToast(getResources().getString(
									R.string.no_data));
						}
					}
				});
	}

	/**
	 * Does the same as reshFource for the hot tab, replacing HotVideoFragment.vList with page "0"
	 * of ten items.
	 */
	private void reshHot() {
		APIUtils.getVideosList(getActivity(), SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), "0", "10", new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				CommonUtil.showErrorToast();
			}

			@Override
			public void onResponse(String result) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(result,
						ResultInfo.class);
				if (!CheckResult.checkListFail(resultInfo)) {
					if (CheckResult.checkUpSuccess(resultInfo)) {
						List<HotVideos> info = gson.fromJson(
								resultInfo.getDataList(),
								HotVideos.getListType());
						HotVideoFragment.vList.clear();
						HotVideoFragment.vList.addAll(info);

						if (HotVideoFragment.adapter != null) {
							HotVideoFragment.adapter
									.notifyDataSetChanged();
						}
					}
				} else {
					CommonUtil.showShortToast(getResources().getString(
							R.string.no_data));
				}
			}
		});
	}

	private void hideview() {
		// The TimerTask runs on the timer's own thread, so it only posts message 2 and lets the
		// handler change the view.
		Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 5 * 1000);
	}
	private void initTab() {
		iv_paishe = (ImageView) layout.findViewById(R.id.iv_paishe);
		iv_suc = (ImageView) layout.findViewById(R.id.iv_suc);
		tvState = (TextView) layout.findViewById(R.id.tv_update);
		pbar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		flUpload = (FrameLayout) layout.findViewById(R.id.fl_upload);
		rlCover = (RelativeLayout) layout.findViewById(R.id.rl_cover);
		// The guide cover appears only while the saved first-open flag is set; the flag is cleared
		// straight away, so it is shown on one creation only.
		boolean isFirstOpen = SharePrefrenUtil.getIsFrist();
		if (isFirstOpen) {
			rlCover.setVisibility(View.VISIBLE);
			SharePrefrenUtil.saveShowFrist(false);
		}else{
			rlCover.setVisibility(View.GONE);
		}
		rlCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlCover.setVisibility(View.GONE);
			}
		});
		iv_paishe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record button only acts when the host is a TabMainActivity; under any other
				// activity the click does nothing.
				if(activity instanceof TabMainActivity){
					((TabMainActivity)activity).alibabaSDKVedio();
				}
				
			}
		});
		mTabHost = (FragmentTabHost) layout.findViewById(android.R.id.tabhost);
		// setup must come before addTab; the child fragment manager keeps both tab fragments
		// nested inside this one.
		mTabHost.setup(activity, getChildFragmentManager(), R.id.realtabcontent);
		addTab("1", "热门视频", HotVideoFragment.class);
		addTab("2", "我的关注", MyFourceFragment.class);
	}
	
	/**
	 * Tab "1" uses the item_show_title layout and every other tag uses item_shou_title; the tag
	 * doubles as the tab spec id.
	 */
	private void addTab(String tabSpec, String text, Class cls) {
		View v ;
		if("1".equals(tabSpec)){
			 v = activity.getLayoutInflater().inflate(
					R.layout.item_show_title, null);
			TextView tv = (TextView) v
					.findViewById(R.id.tv_vote_indicator);
			tv.setText(text);
		}else{
			 v = activity.getLayoutInflater().inflate(
					R.layout.item_shou_title, null);
			TextView tv = (TextView) v
					.findViewById(R.id.tv_vote_indicator);
			tv.setText(text);
		}
		

	
		mTabHost.addTab(
				mTabHost.newTabSpec(tabSpec).setIndicator(v),
				cls, null);
	}
	@Override
	public void onPause() {
		super.onPause();
		// receiver stays null if onResume ran without an activity, and in that case nothing is
		// unregistered.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
