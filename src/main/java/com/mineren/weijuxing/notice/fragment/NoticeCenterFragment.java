/*
 * Shows one tab's notices as a paged grid inside the parent NoticeNewFragment, loading pages of 10
 * from the server filtered by the grandparent's city and by the tab index. Loads start when the
 * fragment becomes visible or when a broadcast arrives. An "up" broadcast reloads from page 0, and
 * any other type loads the next page while more remain. Responses are parsed with Gson into mdata,
 * which backs the adapter, and the server's total count in webCount decides which pull directions
 * the parent's scroll view allows. Callbacks check parentFragment and progressDialogManager, which
 * onDestroy nulls, so late responses do not touch a destroyed fragment.
 */
package com.mineren.weijuxing.notice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.notice.adapter.NoticeItemAdapter;
import com.mineren.weijuxing.pojo.NoticeList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.drarenor.utils.ConnectionUtils;
import com.drarenor.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市市政中心(二级界面)
 * 
 * 
 */
public class NoticeCenterFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	LayoutInflater inflater;

	View layout;
	private NoticeNewFragment parentFragment;

	// 通知布局
	private NoticeItemAdapter mNoticeAdapter;
	private List<NoticeList> mdata = new ArrayList<NoticeList>();
	/**
	 * Zero-based page number sent with every request; a load-more raises it first, and an error or
	 * empty page lowers it again, so it ends on the last page that actually loaded.
	 */
	private int pageIndex = 0;

	private UpdataBroadCast mreceiver;

	private ProgressDialogManager progressDialogManager;

	private View layoutErro;

	private int currentTab;

	/**
	 * Total row count last reported by the server; stays 0 until a non-empty response carries a
	 * dataCount.
	 */
	private int webCount;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			initData("down");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentFragment = (NoticeNewFragment) getParentFragment();

		this.inflater = inflater;

		// The inflated layout is kept across view recreation, so the grid, adapter and dialog are
		// built once and the first load happens only on that first creation.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_notice_detail, null);

			findView();

			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.setMessage("正在加载数据...");
			progressDialogManager.show();

			// Tab index is read once here and fixes the notice type filter for every later request
			// of this instance.
			currentTab = parentFragment.mTabHost.getCurrentTab();
			if (getUserVisibleHint()) {
				initData("down");
			}
		}

		// Reapplies the pull mode from the last known webCount each time the view is handed back.
		// For example, 25 total rows is more than one page of 10, so both directions are enabled.
		if (webCount > 10) {
			parentFragment.setBothListen();
		} else {
			parentFragment.setSingleListen();
		}

		parentFragment.scrollView.smoothScrollTo(0, 0);

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null) {
			// Registered on resume and unregistered on pause, so only a resumed instance reacts to
			// list broadcasts.
			mreceiver = new UpdataBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("www.weijuxing.noticenew.data");
			activity.registerReceiver(mreceiver, filter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (activity != null) {
			activity.unregisterReceiver(mreceiver);
		}
	}

	@Override
	public void onDestroy() {
		parentFragment = null;
		progressDialogManager = null;
		super.onDestroy();
	}

	/**
	 * 获取网络数据
	 * 
	 * @param type
	 *            下拉刷新/上拉加载更多 down/up
	 */
	private void initData(final String type) {
		if (!ConnectionUtils.isConnected(activity)) {
			Toast.makeText(activity, "网络未连接，请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {

			progressDialogManager.setMessageAndShow("加载数据中...");

			VolleyListener listener = new VolleyListener() {
				@Override
				public void onResponse(String response) {
					// The response can arrive after onDestroy has nulled these fields; returning
					// here leaves the torn-down views alone.
					if (parentFragment == null || progressDialogManager == null) {
						return;
					}
					if (parentFragment != null) {
						if (parentFragment.mPullRefreshScrollView != null)
							parentFragment.mPullRefreshScrollView
									.onRefreshComplete();
					}

					progressDialogManager.dismiss();
					// 为Gson创建实例
					Gson gson = new Gson();
					ResultInfo resultInfo = gson.fromJson(response,
							ResultInfo.class);
					if (CheckResult.checkUpSuccess(resultInfo)) {

						// An empty list result on the first page clears both the backing list and
						// the adapter, and shows the error layout; on a later page it keeps the rows
						// and steps pageIndex back.
						if (CheckResult.checkListFail(resultInfo)) {
							if (pageIndex > 0) {
								pageIndex--;
							} else {
								mdata.clear();
								mNoticeAdapter.removeAll();
								layoutErro.setVisibility(View.VISIBLE);
							}

						} else {
							layoutErro.setVisibility(View.GONE);
							String dataCount = resultInfo.getDataCount();
							// A missing dataCount keeps the previous total.
							if (dataCount != null) {
								webCount = Integer.parseInt(dataCount);
							}
							if (webCount > 10) {
								parentFragment.setBothListen();
							} else {
								parentFragment.setSingleListen();
							}

							// 开始解析列表，并绑定数据
							List<NoticeList> list = CommonUtil.getGson()
									.fromJson(resultInfo.getDataList(),
											NoticeList.getListType());

							// Page 0 replaces the rows and later pages append: with 10 rows shown,
							// page 1 adds its rows to reach up to 20.
							if (pageIndex == 0) {
								mNoticeAdapter.removeAll();
								mdata.clear();
							}
							// mdata is the adapter's own list, so a grid position indexes mdata
							// directly in onItemClick.
							mdata.addAll(list);
						}
						mNoticeAdapter.notifyDataSetChanged();
						parentFragment.mPullRefreshScrollView
								.getRefreshableView().smoothScrollTo(0, 0);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUtil.showErrorToast();
					// Undoes the increment from the receiver so the next load-more retries the
					// same page.
					if (pageIndex > 0) {
						pageIndex--;
					}
					if (parentFragment == null || progressDialogManager == null) {
						return;
					}
					progressDialogManager.dismiss();
					parentFragment.mPullRefreshScrollView.onRefreshComplete();
				}
			};
			// Tab 0 sends an empty type, meaning no type filter; tab n sends the string "n".
			if (currentTab == 0) {
				getNotice(listener, "");
			} else {
				getNotice(listener, currentTab + "");
			}
		}
	}

	private void getNotice(VolleyListener listener, String noticeType) {
		// Reads the city from NoticeFragment, two levels up, and returns without requesting if
		// that chain is gone. For a province selection the text goes in the fourth argument and is
		// otherwise passed as the city in the fifth; the page size is always "10".
		if (parentFragment != null) {
			if (parentFragment.parentFragment == null) {
				return;
			}

			String city = parentFragment.parentFragment.getCityText();
			if (parentFragment.parentFragment.getCityType() == NoticeFragment.TYPE_PROVINCE) {
				APIUtils.starPost(activity, "" + pageIndex, "10", city, "",
						noticeType, listener);
			} else {
				APIUtils.starPost(activity, "" + pageIndex, "10", "", city,
						noticeType, listener);
			}
		}

	}

	/**
	 * 初始化view. 绑定adapter 绑定点击事件
	 */
	void findView() {
		GridView4ScrollView mGridView = (GridView4ScrollView) layout
				.findViewById(R.id.noticedetail_grid);
		mGridView.setFocusable(false);

		// 绑定adapter
		mNoticeAdapter = new NoticeItemAdapter(activity, mdata);

		layoutErro = layout.findViewById(R.id.layout_erro);

		mGridView.setAdapter(mNoticeAdapter);

		// 绑定点击事件
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, HtmlDetailActivity.class);

		// The clicked grid position indexes mdata to find the notice whose title and post id open
		// the detail page.
		NoticeList noticeList = mdata.get(position);
		intent.putExtra("title", noticeList.getTitle());
		intent.putExtra("postid", noticeList.getPostId());

		startActivity(intent);
	}

	class UpdataBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String type = intent.getStringExtra("uptype");
				if ("up".equals(type)) {
					pageIndex = 0;
					initData(type);
				} else {
					if (CheckResult
							.checkIsLessThenCount(webCount, mdata.size())) {
						pageIndex++;
						initData(type);
					} else {
						// With nothing left to load, the pull indicator is closed after 1000 ms
						// and an all-loaded toast is shown; the null check covers a fragment
						// destroyed during the delay.
						parentFragment.mPullRefreshScrollView.postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if (parentFragment == null) {
											return;
										}
										parentFragment.mPullRefreshScrollView
												.onRefreshComplete();
										CommonUtil
												.showErrorInfoToast("已加载全部数据");
									}
								}, 1000);
					}
				}
			}
		}
	}
}
