/*
 * Lists the videos of the user named by the "user_id" intent extra in a pull-to-refresh list,
 * loading pages of 5 through APIUtils.getMyVideo. Pulling down reloads page 0, and pulling up
 * loads the next page while checkIsLessThenCount reports more. A broadcast with BROADCAST_ACTION
 * also resets to page 0 and reloads. When scrolling stops, players in rows other than the first
 * visible one are stopped. The receiver registered in findViews is unregistered in onDestroy,
 * where the adapter's timer is also stopped.
 */
package com.mineren.weijuxing.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.adapter.VedioAdapter;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchVedioInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.ShareUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.VideoPlayer;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends BaseActivity implements OnClickListener{

	/**
	 * Action of the broadcast that makes this screen reload from page 0.
	 */
	public static final String BROADCAST_ACTION = "com.mineren.weijuxing";
	private BroadcastReceiver mBroadcastReceiver;
	private PullToRefreshListView mPullToRefreshListView;
	ArrayList<SearchVedioInfo> videoDatas = new ArrayList<SearchVedioInfo>();
	public VedioAdapter vedioAdapter;
	private ShareUtil shareUtil;
	private UMSocialService mController;
	private String userid;
	private int webCount;
	/**
	 * Zero-based page number: pull down sets it to 0, pull up increments it, and an error
	 * decrements it without going below 0.
	 */
	private int pageIndex;
	private ProgressDialogManager progressDialogManager;;
	
	private TextView tvErrohint;
	private View layout_erro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		progressDialogManager = new ProgressDialogManager(this);
		// The dialog shown before the first load is dismissed by either response callback.
		progressDialogManager.show();
		// findViews creates vedioAdapter, so it must run before the adapter setters below.
		findViews();
		userid = getIntent().getStringExtra("user_id");
		// The adapter is handed the videoDatas list itself, so later changes show after
		// notifyDataSetChanged.
		vedioAdapter.setVideoDatas(videoDatas);
		vedioAdapter.setActivity(this);
		vedioAdapter.setUserid(userid);
		vedioAdapter.setPtrsListView(mPullToRefreshListView);
		mPullToRefreshListView.setAdapter(vedioAdapter);
		loadVedioData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void loadVedioData() {
		String pageIndexText = pageIndex + "";
		String pageSize = "5";
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(String response) {
				if (progressDialogManager != null) {
					progressDialogManager.dismiss();
				}
				// The pull-to-refresh indicator is completed before parsing, whatever the result.
				mPullToRefreshListView.onRefreshComplete();
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response,
						ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// The page is read only when data has a "list" member that is a JSON array;
					// otherwise the list is kept as is, but the count is still updated.
					if (resultInfo.getData() != null
							&& resultInfo.getData().has("list")) {

						if (resultInfo.getData().get("list").isJsonArray()) {

							List<SearchVedioInfo> vData = gson.fromJson(
									resultInfo.getDataList(),
									SearchVedioInfo.getListType());
							// Page 0 replaces the loaded videos, and later pages append.
							if (pageIndex <= 0) {
								videoDatas.clear();
								videoDatas.addAll(vData);
							} else {
								videoDatas.addAll(vData);
							}
						}
					}
					String dataCount = resultInfo.getDataCount();
					if (dataCount != null) {
						webCount = Integer.parseInt(dataCount);
					}
					vedioAdapter.notifyDataSetChanged();
				} 
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialogManager != null) {
					progressDialogManager.dismiss();
				}
				// Stepping back lets the next pull up retry the failed page; for example, a
				// failure on page 2 leaves 1, so the next pull up asks for 2 again.
				if (pageIndex > 0) {
					pageIndex--;
				}
				mPullToRefreshListView.onRefreshComplete();
			}

		};

		APIUtils.getMyVideo(this, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), userid, pageIndex + "",
				pageSize, listener);
	}

	private void video() {

	}

	private void findViews() {
		shareUtil = new ShareUtil(this);
		mController = shareUtil.getUMSocialService();
		findViewById(R.id.iv_back).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_zan);
		vedioAdapter = new VedioAdapter();
		layout_erro = findViewById(R.id.layout_erro);
		tvErrohint = (TextView) findViewById(R.id.tv_erro_hint);
		// BOTH enables pull-down refresh and pull-up paging on the same list.
		mPullToRefreshListView.setMode(Mode.BOTH);
		
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 0;
						loadVedioData();
					}

					@Override
					public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
						// When no more data is expected, the refresh is completed after a 1000 ms
						// delay with a toast saying all data has been loaded.
						if (CheckResult.checkIsLessThenCount(webCount,
								videoDatas.size())) {
							pageIndex++;
							loadVedioData();
						} else {
							mPullToRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullToRefreshListView
											.onRefreshComplete();
									CommonUtil.showErrorInfoToast("已加载全部数据");
								}
							}, 1000);
						}
					}
				});
		mPullToRefreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// stop every player except the one at the first visible position
					int scrollPos = mPullToRefreshListView.getRefreshableView().getFirstVisiblePosition()
							- mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
					for(int i=0;i<videoDatas.size();i++){
						
						if(i!=scrollPos){
							
							// Players are found by the tag "vedio" plus the data index. Rows not
							// currently in the view tree give null and are skipped.
							VideoPlayer player = (VideoPlayer) mPullToRefreshListView.findViewWithTag("vedio"+i);
							
							if(player!=null){
								player.pause();
								player.stopPlayback();
								// Each stopped player resets the adapter's playback flags and
								// redraws the list.
								vedioAdapter.setIsFrist(true);
								vedioAdapter.setIsPlay(false);
								vedioAdapter.setIsChanging(false);
								vedioAdapter.notifyDataSetChanged();
							}
						}
					}

					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Registered here and unregistered in onDestroy, so findViews must run only once per
		// activity instance.
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		// 注册广播接收
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		vedioAdapter.stopTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share service's SSO handler for this request code, if there is
		// one.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 自定义广播,用于刷新当前页数及列表数据
	class MyBroadcastReceiver extends BroadcastReceiver {
		public static final String TAG = "MyBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets to the first page before reloading, so the list is replaced rather than
			// appended.
			pageIndex = 0;
			loadVedioData();
		}
	}
}
