/*
 * Shows one notice category as a grid, paged ten rows at a time, inside the lower pager of
 * NoticeNewFragment. A page reloads from the first page when it becomes visible, when first
 * created while visible, when pulled down, and when the "updata_catogary_notice" broadcast
 * arrives. Pulling up asks for the next page. Requests take the city and city type from
 * NoticeFragment, reached through the host fragment. pageIndex is shared between the triggers and
 * the response: page 0 replaces the rows, a later page appends them, and an empty or failed later
 * page steps pageIndex back. Each response switches the refresh mode by the total count.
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

/**
 * Lint is suppressed because the type is set by a constructor argument rather than in arguments;
 * the saved instance state carries it across re-creation.
 */
@SuppressLint("ValidFragment")
public class NoticeNewItemFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private PullToRefreshGridView mpulltorefresh;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Host fragment, set in onCreate and cleared in onDestroy; it is used for the shared progress
	 * dialog and to reach NoticeFragment.
	 */
	private NoticeNewFragment parentFragment2;

	private NoticeItemAdapter mNoticeAdapter;
	private GridView mGridView;
	private List<NoticeList> mdata = new ArrayList<NoticeList>();
	/**
	 * Zero-based page number sent with a fixed page size of "10".
	 */
	private int pageIndex = 0;
	LayoutInflater inflater;
	private View layoutErro;

	View layout;
	/**
	 * Total row count reported by the server; it keeps its previous value when a response has no
	 * count.
	 */
	private int webCount;

	/**
	 * Category index taken from the pager position; 0 is sent as an empty type.
	 */
	private int type;

	private UpDateReciver reciver;

	public NoticeNewItemFragment() {
	};

	public NoticeNewItemFragment(int type) {
		this.type = type;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads from the first page each time the page becomes visible in the pager.
		if (isVisibleToUser) {
			pageIndex = 0;
			// Before onCreate the host is still null, so getNotice returns without sending a
			// request.
			initData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the constructor value after re-creation, keeping the current value if the
			// key is absent.
			type = savedInstanceState.getInt("type", type);
		}
		parentFragment2 = (NoticeNewFragment) getParentFragment();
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
		// Views and the first load are set up once; the visibility check covers a hint that was
		// set before the view existed.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_gv, null);
			findView();
			if (getUserVisibleHint()) {
				initData();
			}
		}
		// A new receiver is registered on each view creation and unregistered in onDestroyView, so
		// the two stay paired.
		reciver = new UpDateReciver();
		IntentFilter filter = new IntentFilter(
				"updata_catogary_notice");
		activity.registerReceiver(reciver, filter);
		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity.unregisterReceiver(reciver);
	}

	public void initData() {
		if (parentFragment2 != null) {
			parentFragment2.progressDialogManager.show();
		}
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(String response) {
				if (parentFragment2 != null
						&& parentFragment2.progressDialogManager != null) {
					parentFragment2.progressDialogManager.dismiss();
				}
				mpulltorefresh.onRefreshComplete();
				Gson gson = new Gson();
				ResultInfo resultInfo = gson
						.fromJson(response, ResultInfo.class);
				// A failed result returns without a toast and without changing pageIndex.
				if (!CheckResult.checkUpSuccess(resultInfo)) {
					return;
				}
				// An empty first page clears the grid and shows the error layout instead; an empty
				// later page keeps the rows and steps pageIndex back.
				if (CheckResult.checkListFail(resultInfo)) {
					if (pageIndex > 0) {
						pageIndex--;
						return;
					}
					mdata.clear();
					layoutErro.setVisibility(View.VISIBLE);
					mNoticeAdapter.notifyDataSetChanged();
					return;
				}
				layoutErro.setVisibility(View.GONE);
				String dataCount = resultInfo.getDataCount();
				if (dataCount != null) {
					// Integer.parseInt throws NumberFormatException if the count is not numeric.
					webCount = Integer.parseInt(dataCount);
				}
				// More than ten rows means more than one page of ten, so pull-up is enabled; for
				// example 25 gives BOTH and 10 gives pull-down only.
				if(webCount > 10){
					setBothListen();
				}else{
					setSingleListen();
				}
				List<NoticeList> list = CommonUtil.getGson().fromJson(
						resultInfo.getDataList(), NoticeList.getListType());

				// Page 0 replaces the grid contents; later pages are appended.
				if (pageIndex == 0) {
					mdata.clear();
				}
				mdata.addAll(list);
				mNoticeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showToast("网络异常，加载失败");
				// Undoing the increment makes the next pull-up ask for the same page again.
				if (pageIndex > 0) {
					pageIndex--;
				}
				if (parentFragment2 != null
						&& parentFragment2.progressDialogManager != null) {
					parentFragment2.progressDialogManager.dismiss();
				}
				mpulltorefresh.onRefreshComplete();
			}
		};
		if (type == 0) {
			getNotice(listener, "");
		} else {
			getNotice(listener, "" + type);
		}
	}

	private void getNotice(VolleyListener listener, String noticeType) {
		// No request is sent unless both the host and NoticeFragment are present.
		if (parentFragment2 == null || parentFragment2.parentFragment == null) {
			return;
		}
		String city = parentFragment2.parentFragment.getCityText();
		// A province-level city fills the fourth argument; any other city type fills the fifth.
		if (parentFragment2.parentFragment.getCityType() == NoticeFragment.TYPE_PROVINCE) {
			APIUtils.starPost(activity, "" + pageIndex, "10", city, "",
					noticeType, listener);
		} else {
			APIUtils.starPost(activity, "" + pageIndex, "10", "", city,
					noticeType, listener);
		}

	}

	void findView() {
		mpulltorefresh = (PullToRefreshGridView) layout
				.findViewById(R.id.noticedetail_grid);
		mGridView = mpulltorefresh.getRefreshableView();
		mGridView.setFocusable(false);
		mGridView.setVerticalSpacing(3);
		mGridView.setHorizontalSpacing(3);
		mNoticeAdapter = new NoticeItemAdapter(activity, mdata);
		mGridView.setAdapter(mNoticeAdapter);
		mGridView.setOnItemClickListener(this);
		// Starts in pull-down only mode until a response reports the total count.
		setSingleListen();
		layoutErro = layout.findViewById(R.id.layout_erro);
	}

	private void setSingleListen() {

		mpulltorefresh.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mpulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						pageIndex = 0;
						initData();
					}
				});

	}

	private void setBothListen() {
		mpulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mpulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// When this check passes the next page is requested; otherwise the
						// indicator is closed after 1000 ms with no request.
						if (CheckResult.checkIsLessThenCount(webCount,
								mdata.size())) {
							pageIndex++;
							initData();

						} else {
							mpulltorefresh.postDelayed(new Runnable() {
								@Override
								public void run() {
									mpulltorefresh.onRefreshComplete();
								}
							}, 1000);

						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, HtmlDetailActivity.class);
		// The position indexes mdata directly because the grid adapter is built on the same list.
		NoticeList noticeList = mdata.get(position);

		intent.putExtra("title", noticeList.getTitle());
		intent.putExtra("postid", noticeList.getPostId());
		intent.putExtra("img", noticeList.getImg());
		startActivity(intent);
	}

	/** 刷新广播. */
	class UpDateReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast reloads from the first page.
			pageIndex = 0;
			initData();
		}
	}
}
