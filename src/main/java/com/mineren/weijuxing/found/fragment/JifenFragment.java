/*
 * Shows the user's exchangeable goods in a grid, paged eight at a time from APIUtils.duiHuan,
 * together with the points balance taken from the same response. The first onCreateView builds the
 * views and fires the first request behind a progress dialog. Pull-down resets pageIndex to 0 and
 * reloads, and pull-up advances pageIndex and appends. A broadcast with action "updatajifen" calls
 * initJFdata, which repeats the request but only refreshes the points text. Tapping a goods cell
 * opens QueryOrderActivity with the goods id and, when known, the points.
 */
package com.mineren.weijuxing.found.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.found.activity.QueryOrderActivity;
import com.mineren.weijuxing.found.activity.WhatCountActivity2;
import com.mineren.weijuxing.pojo.GoodsList;
import com.mineren.weijuxing.pojo.MyjifenInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.DividerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *@Title :JifenFragment
 *@Description : 积分部分的显示.
 */
public class JifenFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent as the page size on every duiHuan call, from both initData and initJFdata.
	 */
	private int pagesize = 8;
	private DividerGridView mGridView;
	private JFGridAdapter jfGridAdapter;
	private LayoutInflater inflater;
	/**
	 * Backing list of the grid adapter; a page-0 response replaces its contents and later pages
	 * append to it.
	 */
	private List<GoodsList> mJfData = new ArrayList<GoodsList>();

	private ProgressDialogManager progressDialogManager;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Total item count reported by the server as dataCount, compared with mJfData.size() on
	 * pull-up; it stays 0 until a response carries it.
	 */
	private int webCount;
	/**
	 * Page currently requested; it is incremented before a pull-up request and stepped back when
	 * that request fails or returns no list, so a retry asks for the same page.
	 */
	private int pageIndex = 0;
	/**
	 * Last parsed points info, used for the header text and as the jf extra on item clicks; null
	 * until a response carries a data object.
	 */
	private MyjifenInfo myjifenInfo;
	private TextView tvJifen;
	private View layout_erro;

	private View layout;
	private UpdateBroadCast mRecevier;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for the adapter, which inflates grid cells with it.
		this.inflater = inflater;
		
		// Setup runs only while no layout exists, so the dialog, the first request and the
		// receiver registration happen once per fragment instance.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_jifen, null);
			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.setMessage("正在加载数据...");
			progressDialogManager.show();
			findViews();
			initData();
			mRecevier = new UpdateBroadCast();
			// Any broadcast with this action refreshes only the points balance through initJFdata,
			// not the goods list.
			IntentFilter filter = new IntentFilter("updatajifen");
			activity.registerReceiver(mRecevier, filter);
		}

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Relies on onCreateView having registered mRecevier earlier in this fragment's life.
		activity.unregisterReceiver(mRecevier);
		super.onDestroy();
		// Cleared after the receiver is removed; a response arriving later skips the dialog.
		progressDialogManager = null;
	}

	/**
	 * 分页加载可兑换商品列表及当前积分
	 */
	private void initData() {
		VolleyListener listener = new VolleyListener() {
			@Override
			public void onResponse(String response) {
				if (progressDialogManager != null) {
					progressDialogManager.dismiss();
				}
				// Called on every response, so whichever pull gesture started the request stops
				// its refreshing indicator.
				mPullRefreshScrollView.onRefreshComplete();
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				// Only a successful call changes goods, the error layout or the points; otherwise
				// just the dialog and refresh state above are updated.
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// An empty or failed first page clears all loaded goods and shows the error
					// layout; an empty later page keeps them and steps pageIndex back.
					if (CheckResult.checkListFail(resultInfo)) {
						if (pageIndex > 0) {
							pageIndex--;
						} else {
							mJfData.clear();
							jfGridAdapter.notifyDataSetChanged();
							layout_erro.setVisibility(View.VISIBLE);
						}
					} else {
						layout_erro.setVisibility(View.GONE);
						String dataCount = resultInfo.getDataCount();
						// When dataCount is absent, webCount keeps its previous value.
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}
						List<GoodsList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(), GoodsList.getListType());

						// Points come from the data object of the same response; without one, the
						// header shows the no-points text.
						if (CheckResult.checkObjSuccess(resultInfo)) {
							myjifenInfo = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), MyjifenInfo.class);
							tvJifen.setText(myjifenInfo.getPoint());
						} else {
							tvJifen.setText("暂无积分");
						}

						// Example: a pull-down sets pageIndex to 0, so the old grid is replaced; a
						// following pull-up to page 1 adds its items after the existing ones.
						if (pageIndex == 0) {
							mJfData.clear();
						}
						mJfData.addAll(list);
						jfGridAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showToast("网络异常，加载失败");
				if (progressDialogManager != null) {
					progressDialogManager.dismiss();
				}
				mPullRefreshScrollView.onRefreshComplete();
				// A failed pull-up undoes its increment. For example, if page 2 fails, pageIndex
				// returns to 1, so the next pull-up asks for page 2 again. A failed first page
				// leaves the grid unchanged.
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
		};
		// Credentials are read from SharePrefrenUtil on each call, and pageIndex and pagesize are
		// sent as strings.
		APIUtils.duiHuan(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex + "", pagesize + "", listener);
	}

	private void findViews() {

		mGridView = (DividerGridView) layout.findViewById(R.id.noticedetail_grid);

		tvJifen = (TextView) layout.findViewById(R.id.tv_jifen);
		layout.findViewById(R.id.tv_getjifen).setOnClickListener(this);
		mGridView.setColor(getResources().getColor(R.color.vote_grid_divide));
		mGridView.setFocusable(false);
		jfGridAdapter = new JFGridAdapter();
		mGridView.setAdapter(jfGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), QueryOrderActivity.class);
				// position indexes mJfData directly, which matches the grid because getCount
				// returns its size.
				intent.putExtra("goodsid", mJfData.get(position).getGoodsId());
				// When no points have been loaded yet, the intent carries no jf extra at all.
				if(myjifenInfo != null && myjifenInfo.getPoint()!= null){
					intent.putExtra("jf", myjifenInfo.getPoint());
				}
				startActivity(intent);
			}
		});
		layout_erro = layout.findViewById(R.id.layout_erro);

		mPullRefreshScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.pull_refresh_scrollview);
		// BOTH enables the pull-down gesture (reload from page 0) and the pull-up gesture (next
		// page).
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 0;
				initData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: with webCount 20 and 16 goods loaded, this check decides whether page
				// pageIndex+1 is fetched; when it returns false, the indicator is closed after one
				// second with the all-loaded toast.
				boolean bool = CheckResult.checkIsLessThenCount(webCount, mJfData.size());
				if (bool) {
					pageIndex++;
					initData();
				} else {
					mPullRefreshScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshScrollView.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部数据");
						}
					}, 1000);
				}

			}

		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getjifen:
			Intent intent = new Intent(activity, WhatCountActivity2.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Refreshes only the points header, called from UpdateBroadCast. It sends the same duiHuan
	 * request with the current pageIndex and pagesize, but it ignores the goods list, the dialog
	 * and the pull state.
	 */
	public void initJFdata(){
		VolleyListener listener = new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					if (CheckResult.checkObjSuccess(resultInfo)) {
						myjifenInfo = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), MyjifenInfo.class);
						tvJifen.setText(myjifenInfo.getPoint());
					} else {
						tvJifen.setText("暂无积分");
					}
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showToast("网络异常，加载失败");
			}
		};
		APIUtils.duiHuan(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex + "", pagesize + "", listener);

	}

	/**
	 * Grid adapter that reads mJfData directly; getItem and getItemId return fixed values, so the
	 * click handler indexes mJfData by position.
	 */
	class JFGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mJfData.size();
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
			// New cells are inflated and their views looked up once; recycled cells reuse the
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_vote, null);
				holder = new ViewHolder();
				holder.imgVote = (ImageView) convertView.findViewById(R.id.img_vote);
				holder.tvVote = (TextView) convertView.findViewById(R.id.tv_vote);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GoodsList goodsList = mJfData.get(position);
			final ImageView img = holder.imgVote;
			// An empty image URL and a failed load both fall back to the same default drawable.
			if (StringUtil.isEmptyString(goodsList.getImg())) {
				img.setImageResource(R.drawable.morentupian02);
			} else {
				ImageLoader.getInstance().displayImage(goodsList.getImg(), img, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						img.setImageResource(R.drawable.morentupian02);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}

			holder.tvVote.setText(goodsList.getGoodsname());
			// The price is shown as the raw point value followed by the points unit label.
			holder.tvCount.setText(goodsList.getPoint() + "积分");
			return convertView;
		}
	}

	class ViewHolder {
		ImageView imgVote;
		TextView tvVote;
		TextView tvCount;
	}

	/**
	 * 收到积分更新广播后重新获取积分
	 */
	class UpdateBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent delivered for the registered action triggers the refresh; its extras are
			// not read.
			if (intent != null) {
				initJFdata();
			}
		}

	}
}
