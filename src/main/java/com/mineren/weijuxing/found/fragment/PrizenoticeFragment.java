/*
 * Lists system prize notices in a pull-to-refresh list, loaded page by page from
 * APIUtils.sysNotice using stored credentials. The first onCreateView inflates the layout, shows a
 * progress dialog and requests page 0. Pull-down reloads page 0, and pull-up requests the next
 * page while the check against the server's dataCount allows it. A successful response either
 * fills the list or, when its list is empty or failed, clears everything and shows the error hint.
 * Each cell shows the notice content and a formatted time.
 */
package com.mineren.weijuxing.found.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SysNoticeList;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

public class PrizenoticeFragment extends BaseFragment {
	private LayoutInflater inflater;
	private View layout;
	private ProgressDialogManager progressDialogManager;
	private PullToRefreshListView mPullToRefreshListView;
	private PrizeAdapter prizeAdapter;
	private List<SysNoticeList> mdata = new ArrayList<SysNoticeList>();
	/**
	 * Page sent with each request; it starts at 0, and only the pull gestures change it.
	 */
	private int pageIndex;
	/**
	 * Server-reported total from dataCount, compared with mdata.size() on pull-up.
	 */
	private int webCount;
	private View layout_erro;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Built once per fragment instance; later calls return the cached layout without sending a
		// new request.
		if (null == layout) {
			progressDialogManager = new ProgressDialogManager(getActivity());
			progressDialogManager.setMessage("正在加载数据...");
			progressDialogManager.show();
			layout = inflater.inflate(R.layout.fragment_prizer, null);
			findViews();
			initData();
		}
		return layout;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Cleared after destruction; late responses skip the dismiss.
		progressDialogManager = null;
	}

	/***
	 * 加载系统公告列表
	 */
	private void initData() {
		VolleyListener listener = new VolleyListener() {
			@Override
			public void onResponse(String response) {
				if (progressDialogManager != null) progressDialogManager.dismiss();
				// Stops the refreshing indicator on every response.
				mPullToRefreshListView.onRefreshComplete();
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// An empty or failed list on any page, including a pull-up page, clears all
					// notices and shows the error layout; pageIndex is not stepped back.
					if (CheckResult.checkListFail(resultInfo)) {
						mdata.clear();
						prizeAdapter.notifyDataSetChanged();
						layout_erro.setVisibility(View.VISIBLE);
					} else {
						layout_erro.setVisibility(View.GONE);
						List<SysNoticeList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(), SysNoticeList.getListType());
						String dataCount = resultInfo.getDataCount();
						// When dataCount is absent, webCount keeps its previous value.
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}
						// Only page 0 clears the list; each pull-up appends the page pageIndex names.
						if (pageIndex == 0) {
							mdata.clear();
						}
						mdata.addAll(list);
						prizeAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request keeps the loaded notices and does not undo a pull-up's
				// increment, so the next pull-up requests the page after the failed one.
				mPullToRefreshListView.onRefreshComplete();
				if (progressDialogManager != null) progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
			}
		};
		// Only the page index is sent; no page size goes with this request.
		APIUtils.sysNotice(getActivity(), SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex + "", listener);
	}

	private void findViews() {
		mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.list_prize);
		ListView listview = mPullToRefreshListView.getRefreshableView();

		prizeAdapter = new PrizeAdapter();
		listview.setAdapter(prizeAdapter);
		layout_erro = layout.findViewById(R.id.layout_erro);
		// Reuses the shared error layout with a notice-specific hint.
		TextView hint = (TextView) layout.findViewById(R.id.tv_erro_hint);
		hint.setText("暂无系统公告信息");
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with webCount 25 and 20 notices loaded, this check decides whether
				// pageIndex moves on; otherwise the indicator closes after one second with the
				// all-loaded toast.
				boolean bool = CheckResult.checkIsLessThenCount(webCount, mdata.size());
				if (bool) {
					pageIndex++;
					initData();
				} else {
					mPullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部数据");
						}
					}, 1000);
				}

			}

		});

	}

	/**
	 * Adapter over mdata; getView fills only the content and time views of each cell.
	 */
	class PrizeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Only new rows are inflated and looked up; recycled rows reuse the ViewHolder kept in
			// the view's tag.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_prize, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SysNoticeList sysNoticeList = mdata.get(position);

			holder.tvContent.setText(sysNoticeList.getContent());
			String addTime = sysNoticeList.getAddTime();

			// 纯数字时按秒级时间戳格式化
			if (CommonUtil.isDigit(addTime)) {
				// Example: an addTime of "1000" becomes 1000000 milliseconds before formatting;
				// strings that are not all digits are shown as received.
				long time = Long.parseLong(addTime);
				String timestamp = CommonUtil.getAffineTimestamp(time * 1000);
				holder.tvTime.setText(timestamp);
			} else {
				holder.tvTime.setText(addTime);
			}

			return convertView;
		}
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
	}
}
