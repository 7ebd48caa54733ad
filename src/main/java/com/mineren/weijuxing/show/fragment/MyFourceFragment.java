/*
 * Lists videos from followed users in a pull-to-refresh list, ten per page. Its list and adapter
 * sit in static fields that FragmentShowHome also writes. initData fetches page pageIndex and
 * replaces the list on page 0 or appends otherwise, then handler message 1 binds or refreshes
 * MyFourceAdapter. A broadcast receiver, registered once and removed in onDestroy, reloads from
 * page 0 whenever the "com.mineren.weijuxing" action arrives. Other screens leave like and follow
 * changes in static fields that onResume applies to one item before clearing the flag. A scroll
 * listener resets the adapter's playback markers when the playing row leaves the screen.
 */
package com.mineren.weijuxing.show.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.VideoInfo;
import com.mineren.weijuxing.show.adapter.MyFourceAdapter;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFourceFragment extends BaseFragment {
	private View layout;

	private PullToRefreshListView lvFource;
	private Context mContext;

	/**
	 * Created once when the class loads and shared with FragmentShowHome; a page-0 response clears
	 * it, so it is never swapped for a new instance.
	 */
	public static List<VideoInfo> vinfo = new ArrayList<>();
	private ProgressDialogManager progressDialogManager;
	public static MyFourceAdapter adapter;
	private int pageIndex;
	private int webCount;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Action the receiver below listens for; any broadcast with it reloads the list.
	 */
	public static final String BROADCAST_ACTION = "com.mineren.weijuxing";
	public static String likes;
	public static boolean isflag;
	/**
	 * Index into vinfo of the item onResume updates; it is set outside this class and is not
	 * bounds-checked here.
	 */
	public static int position;
	public static String isLikes;

	public static String isUfouce;
	/**
	 * When true, onResume copies isUfouce into the item's user info and then resets this flag on
	 * its own, apart from isflag.
	 */
	public static boolean isUserinfo;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_foucs_video, container,
					false);
			lvFource = (PullToRefreshListView) layout
					.findViewById(R.id.lv_foucs);
			lvFource.setMode(PullToRefreshBase.Mode.BOTH);
			// Shown before the first request; every response or error path dismisses it, either
			// directly or through handler message 1.
			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.show();
			mContext = getActivity();
			initData();
			setListener();
		}
		// the view is reused, so the receiver is registered only once
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BROADCAST_ACTION);
			
			activity.registerReceiver(mBroadcastReceiver, intentFilter);
		}
		return layout;
	}

	private void setListener() {
		lvFource.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (CheckResult.checkIsLessThenCount(webCount, vinfo.size())) {
					pageIndex++;
					initData();
				} else {
					lvFource.postDelayed(new Runnable() {

						@Override
						public void run() {
							lvFource.onRefreshComplete();
							CommonUtil.showErrorInfoToast(getResources().getString(
									R.string.loadall_finish));
						}
					}, 1000);

				}
			}
		});
		lvFource.setOnScrollListener(new AbsListView.OnScrollListener() {

			

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Index of the last row on screen, for example first 3 with 5 visible gives 7.
				int lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
				if(adapter != null){
					// If the playing row is still on screen, its marker is kept; if nothing is
					// playing, only the marker is cleared. Otherwise the row has scrolled away, and
					// the adapter is reset and redrawn so that row stops playing.
					if((adapter.indexPostion >= firstVisibleItem && adapter.indexPostion <= lastVisiblePosition) || !adapter.isPlaying){
						// Reached either when the playing row is still visible or when nothing
						// plays, and the marker is cleared only in the second case.
						if(!adapter.isPlaying){
							adapter.indexPostion = -1;
							adapter.isPlaying = false;
						}
					}else{
						adapter.indexPostion = -1;
	                    adapter.isPlaying = false;
	                    adapter.isFirst = true;
	                    adapter.notifyDataSetChanged();
					}
					// Runs on every scroll callback, in all three cases above.
					adapter.curtime = 0;
				}
				
				
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		if (isflag) {
			if (vinfo.size() != 0) {
				VideoInfo info = vinfo.get(position);
				// A null likes leaves both like fields untouched; the follow update below still
				// runs on its own flag.
				if (likes != null) {
					info.setLike(likes);
					info.setIsLike(isLikes);
				}

				if (isUserinfo) {
					info.getUserinfo().setIsFoucs(isUfouce);
					isUserinfo = false;
				}

			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Cleared even when the list is empty, so a pending update is dropped instead of
			// waiting for data.
			isflag = false;
		}
	}

	/**
	 * 加载网络数据
	 */
	private void initData() {
		APIUtils.getUserVideo(getActivity(), SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), pageIndex + "", "10",
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Rolls back the pull-up increment so a retry asks for the same page; page
						// 0 stays at 0.
						if (pageIndex > 0) {
							pageIndex--;
						}
						progressDialogManager.dismiss();
						lvFource.onRefreshComplete();
						CommonUtil.showErrorToast();
					}

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(result,
								ResultInfo.class);
						// Both failure branches stop the spinner and close the dialog, but only
						// the empty-list case shows a toast.
						if (!CheckResult.checkListFail(resultInfo)) {
							if (CheckResult.checkUpSuccess(resultInfo)) {
								List<VideoInfo> info = gson.fromJson(
										resultInfo.getDataList(),
										VideoInfo.getListType());
								String dataCount = resultInfo.getDataCount();
								if (dataCount != null) {
									webCount = Integer.parseInt(dataCount);
								}
								if (pageIndex == 0) {
									vinfo.clear();
								}
								vinfo.addAll(info);

								// On success the dialog is left open until the handler runs, and
								// the handler closes it before binding.
								handler.sendEmptyMessage(1);
							} else {
								lvFource.onRefreshComplete();
								progressDialogManager.dismiss();
							}
						} else {
							lvFource.onRefreshComplete();
							progressDialogManager.dismiss();
							CommonUtil.showShortToast(getResources().getString(
									R.string.no_data));
						}
					}
				});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialogManager.dismiss();
				// A new adapter is built when none exists or the list view lost it, such as after
				// a new view; otherwise the current one is refreshed with vinfo.
				if (adapter == null || lvFource.getRefreshableView().getAdapter() == null) {
					adapter = new MyFourceAdapter(getActivity(), vinfo);
					lvFource.setAdapter(adapter);

				} else {
					lvFource.onRefreshComplete();
					adapter.setInfo(vinfo);
					adapter.notifyDataSetChanged();
				}

				break;

			}
		};
	};

	
	 @Override  
	    public void onDestroy() {  
	        super.onDestroy();  
	        if(activity != null){
	        	// The receiver registered in onCreateView lives until this point, so it keeps
	        	// reloading the list while the fragment is only paused.
	        	activity.unregisterReceiver(mBroadcastReceiver);  
	        }
	    }  
	  
	    class MyBroadcastReceiver extends BroadcastReceiver {  
	        public static final String TAG = "MyBroadcastReceiver";  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            // Any "com.mineren.weijuxing" broadcast reloads the list from page 0.
	            pageIndex = 0;
	            initData();
	        }  
	    } 
}
