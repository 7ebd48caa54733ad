/*
 * Shows hot videos as a two-column staggered grid, with pull-down to reload and pull-up to load
 * the next page of ten. The list and adapter are static, so FragmentShowHome can refill them from
 * outside. loadData requests page pageIndex and replaces the list on page 0 or appends to it
 * otherwise; handler message 1 then binds or refreshes the adapter. Tapping an item opens
 * PlayNetworkActivity and stores its position, and on the next resume a like value left in the
 * static fields by another screen is written into that item.
 */
package com.mineren.weijuxing.show.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.HotVideos;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.show.activity.PlayNetworkActivity;
import com.mineren.weijuxing.show.adapter.HotVideosAdapter;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HotVideoFragment extends BaseFragment {
	private View layout;

	/**
	 * Zero-based page number, sent to the server as a string next to the fixed page size "10".
	 */
	private int pageIndex;
	private PullToRefreshRecyclerView wv;
	/**
	 * Total item count from the last response's dataCount; pull-up compares it with vList.size()
	 * to decide whether another page exists.
	 */
	private int webCount;
	
	public static HotVideosAdapter adapter;
	public static List<HotVideos> vList;
	private ProgressDialogManager progressDialogManager;
	/**
	 * isflag and likes are set from outside this class; onResume reads them once and clears
	 * isflag.
	 */
	public static boolean isflag;
	public static String likes;
	private RecyclerView mRecyclerView;
	private int position;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_hot_viedo, container, false);
			 setView();
			// Gives the shared static list a new empty instance on first creation, dropping any
			// earlier contents; loadData's callback later adds to it.
			vList = new ArrayList<>();
			loadData();
			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.show();

		}
	
		
		return layout;
	}
	public void setView(){
		wv = (PullToRefreshRecyclerView) layout.findViewById(R.id.wv_view);
		wv.setMode(PullToRefreshBase.Mode.BOTH);
		wv.setPullToRefreshOverScrollEnabled(true);
		wv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<RecyclerView>  refreshView) {
				// Resetting to page 0 makes the response clear the list before adding, so a
				// pull-down always replaces the data.
				pageIndex = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<RecyclerView> refreshView) {
				// A next page is requested only when CheckResult judges the loaded size below
				// webCount; otherwise the spinner stops after one second with the all-loaded
				// toast.
				if (CheckResult.checkIsLessThenCount(webCount, vList.size())) {
					pageIndex++;
					loadData();
				} else {
					wv.postDelayed(new Runnable() {

						@Override
						public void run() {
							wv.onRefreshComplete();
							CommonUtil.showErrorInfoToast(getResources().getString(
									R.string.loadall_finish));
						}
					}, 1000);

				}
			}
		});
		mRecyclerView = wv.getRefreshableView();
		// Two columns, scrolling vertically; items of different heights pack into whichever column
		// is shorter.
		StaggeredGridLayoutManager mLayoutManager = new  StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		SpacesItemDecoration decoration=new SpacesItemDecoration(8); 
		mRecyclerView.addItemDecoration(decoration);
		mRecyclerView.setId(android.R.id.list);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Uses the position saved at the last item tap; if the list is empty nothing happens and
		// isflag stays set until a later resume.
		if (isflag) {
			if (vList.size() != 0) {
				HotVideos info = vList.get(position);
				info.setLike(likes);
				adapter.notifyDataSetChanged();
				isflag = false;
			}

		}
	}
	/**
	 * 加载网络数据
	 */
	public void loadData(){
		APIUtils.getVideosList(getActivity(), SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), pageIndex + "", "10",
				new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Undoes the pull-up increment so the next pull-up asks for the same page
						// again; page 0 never goes below zero.
						if (pageIndex > 0) {
							pageIndex--;
						}
						wv.onRefreshComplete();
						progressDialogManager.dismiss();
						CommonUtil.showErrorToast();
					}

					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(result,
								ResultInfo.class);
						progressDialogManager.dismiss();
						wv.onRefreshComplete();
						if (!CheckResult.checkListFail(resultInfo)) {
							if (CheckResult.checkUpSuccess(resultInfo)) {
								List<HotVideos> info = gson.fromJson(
										resultInfo.getDataList(),
										HotVideos.getListType());
								String dataCount = resultInfo.getDataCount();
								// When dataCount is missing, webCount keeps its previous value.
								if (dataCount != null) {
									webCount = Integer.parseInt(dataCount);
								}
								// Page 0 replaces the list, while later pages append, for example
								// page 2 adds items 21 to 30 after the first 20.
								if (pageIndex == 0) {

									vList.clear();
								}
								vList.addAll(info);

								// The handler is signalled even when the page came back empty, so
								// the adapter is still bound or refreshed.
								handler.sendEmptyMessage(1);
							}
						} else {
							CommonUtil.showShortToast(getResources().getString(
									R.string.no_data));
						}
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				wv.onRefreshComplete();
				// The adapter is static; a fragment created later (a new grid) gets a new one.
				if (adapter == null || mRecyclerView.getAdapter() == null) {
					adapter = new HotVideosAdapter(getActivity(),
							vList);
					mRecyclerView.setAdapter(adapter);

				} else {
					wv.onRefreshComplete();
					// Passes the same static list back to the adapter before redrawing, since
					// outside code may have changed the list.
					adapter.setmInfos(vList);
					adapter.notifyDataSetChanged();
				}
				// The click listener is set again on every message 1, replacing the previous one.
				adapter.setOnItemClickListener(new HotVideosAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, String vid,int pos) {
						Intent i = new Intent(getActivity(),
								PlayNetworkActivity.class);
						i.putExtra("vinfo", vid);
						i.putExtra("pos", pos);
						// Stored so onResume knows which item to update when the player screen
						// returns.
						position = pos;
						startActivity(i);
					}
				});
				break;
			}
		}
	};
	 /**
	  * Puts the same pixel space on all four sides of every item, so two neighbouring items sit
	  * twice that far apart (8 gives a 16-pixel gap).
	  */
	 public class SpacesItemDecoration extends RecyclerView.ItemDecoration {  
         
	        private int space;  
	      
	        public SpacesItemDecoration(int space) {  
	            this.space=space;  
	        }  
	      
	        @Override  
	        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  
	                                   RecyclerView.State state) {  
	        	outRect.left=space;  
	        	outRect.right=space;  
	            outRect.bottom=space;  
	            outRect.top=space;  
	        }  
	    }  
}
