/*
 * Shows one category's notices in a pull-to-refresh grid, fetched through APIUtils.starPost with a
 * fixed size argument of 10, the type as a filter, and the parent chain's city sent as either
 * province or city. pageIndex drives paging. A pull-down, a visibility change or an update
 * broadcast resets it to 0 and reloads, a pull-up increments it, and a failure steps it back. A
 * response replaces the list on page 0 and appends to it otherwise, and the reported total decides
 * whether pull-up is enabled.
 */
package com.mineren.weijuxing.notice.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.notice.adapter.NoticeItemAdapter;
import com.mineren.weijuxing.pojo.NoticeList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NoticeCatograyItemFragment extends BaseFragment implements AdapterView.OnItemClickListener{ 
	View layout;
	private View layoutErro;
	private UpDateReciver reciver;
	private GridView mGridView;
	private NoticeItemAdapter mNoticeAdapter;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private PullToRefreshGridView mpulltorefresh;
	private List<NoticeList> mdata = new ArrayList<NoticeList>();
	private NoticeCategoryFragment parentFragment2;
	LayoutInflater inflater;
	/**
	 * Zero-based page number sent with each request; after a failed page it is moved back, so the
	 * next pull-up asks for the same page again.
	 */
	private int pageIndex = 0;
	private int type ;
	/**
	 * Total count last reported by the server; it keeps its previous value when a response has no
	 * count.
	 */
	private int webCount;
	
	public NoticeCatograyItemFragment() {
	}
	
	public NoticeCatograyItemFragment(int type) {
		this.type = type;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// before the view exists, onCreateView loads the data
		if(isVisibleToUser && layout!=null){
			pageIndex = 0;
			initData();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			type = savedInstanceState.getInt("type", type);
		}
		parentFragment2 = (NoticeCategoryFragment) getParentFragment();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}
	@Override
	public void onDestroy() {
		parentFragment2 = null;
		super.onDestroy();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The layout is built once per instance, and data loads here only if the page is already
		// visible.
		if(layout==null){
			layout = inflater.inflate(R.layout.fragment_gv, null);
			findView();
			if(getUserVisibleHint()){
				initData();
			}
		}
		//注册广播动态更新数据
		 reciver = new UpDateReciver();
		 // A new receiver is registered on every view creation and unregistered in onDestroyView,
		 // so registrations stay paired when the view is re-created.
		 IntentFilter intentFilter = new IntentFilter("updata_catogary_notice");
		activity.registerReceiver(reciver,intentFilter);
		return layout;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.unregisterReceiver(reciver);
	}
	
	private void initData() {
		// Needs parentFragment2 to have been set in onCreate; both response callbacks dismiss this
		// shared dialog.
		parentFragment2.progressDialogManager.show();

		VolleyListener listener =new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				if (parentFragment2!=null && parentFragment2.progressDialogManager !=null) {
					parentFragment2.progressDialogManager.dismiss();
				}
				mpulltorefresh.onRefreshComplete();
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response,ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)){
					//拿到无数据返回
					if(CheckResult.checkListFail(resultInfo)){
						// An empty later page undoes the increment; an empty first page clears the
						// grid and shows the error layout.
						if(pageIndex>0){
							pageIndex--;
						}else{
							mdata.clear();
							layoutErro.setVisibility(View.VISIBLE);
							mNoticeAdapter.notifyDataSetChanged();
						}
					}else {
					layoutErro.setVisibility(View.GONE);
					String count = resultInfo.getDataCount();
					if(count!=null){
						// parseInt throws NumberFormatException if the count is not an integer.
						webCount = Integer.parseInt(count);
					}
					//判断显示刷新模式
					if(webCount > 10){
						setBothListen();
					}else {
						setSingleListen();
					}
					List<NoticeList> list = (List<NoticeList>) CommonUtil.getGson().fromJson(resultInfo.getDataList(), NoticeList.getListType());
					// Page 0 replaces the list, and later pages append to it.
					if(pageIndex==0){//第一页
						mdata.clear();
					}
					mdata.addAll(list);
					mNoticeAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showToast("网络异常，加载失败");
				// Steps back the page number so the failed page is requested again on the next
				// pull-up.
				if(pageIndex>0){
					pageIndex--;
				}
				if (parentFragment2!=null && parentFragment2.progressDialogManager !=null) {
					parentFragment2.progressDialogManager.dismiss();
				}
				mpulltorefresh.onRefreshComplete();
			}
		};
		// Type 0 sends an empty type string; any other type sends its decimal form, e.g. 3 becomes
		// "3".
		if(type==0){
			getNotice(listener, "");	
		}else {
			getNotice(listener, type+"");
		}
	}

	private void getNotice(VolleyListener listener, String noticeType) {
		// Without the full parent chain, no request is sent.
		if(parentFragment2!=null&&parentFragment2.parentFragment!=null){
			String city = parentFragment2.parentFragment.getCityText();
			// The city text goes in the fourth argument for a province selection and in the fifth
			// otherwise.
			if(parentFragment2.parentFragment.getCityType() ==NoticeFragment.TYPE_PROVINCE){
				APIUtils.starPost(activity,pageIndex+"", "10", city, "", noticeType, listener);
			}else {
				APIUtils.starPost(activity,pageIndex+"", "10", "", city, noticeType, listener);
			}
		}
	}

	void findView() {
		mpulltorefresh = (PullToRefreshGridView) layout.findViewById(R.id.noticedetail_grid);
		mGridView =mpulltorefresh.getRefreshableView();
		mGridView.setFocusable(false);
		mNoticeAdapter = new NoticeItemAdapter(activity, mdata);
		mGridView.setAdapter(mNoticeAdapter);
		mGridView.setOnItemClickListener(this);
		// Starts with pull-down only, until a response reports more than 10 notices.
		setSingleListen();
		layoutErro = layout.findViewById(R.id.layout_erro);
	}
	
	private void setSingleListen() {
		//设置刷新模式
		mpulltorefresh.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mpulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pageIndex = 0;
				initData();
			}
		});
	}
	
	private void setBothListen() {
		//设置刷新模式
		mpulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mpulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Requests the next page when CheckResult's comparison of webCount and the loaded
				// count passes; otherwise it closes the indicator after one second without a
				// request.
				if(CheckResult.checkIsLessThenCount(webCount, mdata.size())){
					pageIndex++;
					initData();
				}else {
					mpulltorefresh.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mpulltorefresh.onRefreshComplete();
						}
					},1000);
				}
			}

		});
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		Intent intent = new Intent(activity,
				HtmlDetailActivity.class);
		NoticeList m = mdata.get(position);
		intent.putExtra("title", m.getTitle());
		intent.putExtra("postid", m.getPostId());
		CommonUtil.showToast(m.getPostId());
		startActivity(intent);
	}
	
	class UpDateReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the update action reloads from the first page.
			pageIndex = 0;
			initData();
		}
		
	}
}
