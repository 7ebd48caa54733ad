/*
 * Shows a paged list of vote entries in a pull-to-refresh list and opens a detail page for a
 * tapped entry. initData requests page pageIndex of size pagesize, and its callbacks either
 * replace mdata (page 0) or append to it, then tell FoundVoteAdapter to redraw from mdata. Pulling
 * down resets pageIndex to 0, while pulling up advances it only while the server total webCount
 * allows. A progress dialog is shown on the first load and dismissed in both callbacks.
 */
package com.mineren.weijuxing.found.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.FoundvoteList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;

import java.util.ArrayList;
import java.util.List;

public class VoteFragment extends BaseFragment {
	

	private View mlayout;
	/**
	 * Backing list for the adapter; page 0 results replace it and later pages are appended, so
	 * list rows map straight to its indexes.
	 */
	private List<FoundvoteList> mdata = new ArrayList<FoundvoteList>();
	private PullToRefreshListView mrefreshlistview;
	private int page = 0;
	private int pagesize = 10;
	private FoundVoteAdapter mfoundVoteAdapter;
	/**
	 * Zero-based page number sent to the server; it is raised before a pull-up request and lowered
	 * again when that request fails or returns no list.
	 */
	private int pageIndex = 0;
	private LayoutInflater inflater;
	/**
	 * Total item count reported by the server in dataCount; stays 0 until a response carries it,
	 * and is compared with mdata.size() to decide whether pull-up may load more.
	 */
	private int webCount;
	private ProgressDialogManager progressDialogManager;
	/**
	 * Error view shown only when page 0 comes back without a list; any response that carries a
	 * list hides it.
	 */
	private View layout_erro;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The inflated layout is kept across view recreation, so the dialog, view setup and first
		// request happen once per fragment instance, not on each onCreateView.
		if (mlayout == null) {
			mlayout = inflater.inflate(R.layout.fragment_vote_piao, null);
			progressDialogManager = new ProgressDialogManager(activity);
			progressDialogManager.setMessage("正在加载数据...");
			progressDialogManager.show();
			findViews();
			initData();
		}
		return mlayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the manager lets a request that finishes after destruction skip dismiss through
		// the null checks in initData.
		progressDialogManager = null;
	}

	private void initData() {
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(String response) {
				mrefreshlistview.onRefreshComplete();// 下拉刷新listview刷新完成回调事件
				if (progressDialogManager != null) {
					progressDialogManager.dismiss();
				}
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
				// If this check fails nothing else changes: the list keeps its items and pageIndex
				// is not rolled back.
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// 在铺设数据前判断是否网络请求成功，数据是否为空
					if (CheckResult.checkListFail(resultInfo)) {
						// An empty or failed list on a later page only undoes the pageIndex step
						// and keeps what is shown; on page 0 the list is emptied and the error
						// view appears.
						if (pageIndex > 0) {
							pageIndex--;
						} else {
							// 展示页面上加载失败的错误界面
							mdata.clear();
							mfoundVoteAdapter.notifyDataSetChanged();
							layout_erro.setVisibility(View.VISIBLE);
						}
					} else {
						layout_erro.setVisibility(View.GONE);
						String dataCount = resultInfo.getDataCount();
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}
						//填充列表数据
						List<FoundvoteList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(), FoundvoteList.getListType());
						// Page 0 means a first load or pull-down, so old rows are dropped; e.g.
						// after pages 0 and 1 (20 rows), a pull-down leaves only the 10 new rows.
						if (pageIndex==0) {
							mdata.clear();
						}
						mdata.addAll(list);
						mfoundVoteAdapter.notifyDataSetChanged();

					}
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialogManager != null) {
					progressDialogManager.dismiss();
				}
				mrefreshlistview.onRefreshComplete();// 下拉刷新listview刷新完成回调事件
				// The index is lowered only above 0, so a failed pull-down stays on page 0 and the
				// existing rows remain.
				if (pageIndex > 0) {
					pageIndex--;
				}
				CommonUtil.showToast("网络异常，加载失败");
			}
		};
		// Page number and size go as strings; with pageIndex 2 and pagesize 10 the request carries
		// "2" and "10".
		APIUtils.starFound(activity, pageIndex + "", pagesize + "", listener);
	}

	private void findViews() {
		mrefreshlistview = (PullToRefreshListView) mlayout.findViewById(R.id.vote_list);
		mfoundVoteAdapter = new FoundVoteAdapter();
		mrefreshlistview.setAdapter(mfoundVoteAdapter);
		mrefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VoteFragment.this.activity,HtmlDetailActivity.class);
				// The pull-to-refresh list's header row takes position 0, so list position 1 maps
				// to mdata index 0.
				FoundvoteList foundvoteList = mdata.get(position-1);
				intent.putExtra("title", foundvoteList.getVotename());
				intent.putExtra("postid", foundvoteList.getStar_vote_id());
				intent.putExtra("vote", "toupiao");
				intent.putExtra("img", foundvoteList.getImg());
				startActivity(intent);
				
			}
		});
		// BOTH enables both pull-down refresh and pull-up loading, handled by the two callbacks
		// below.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 当下拉刷新时，将pageIndex重置为0，调用方法，加载数据

				pageIndex = 0;
				initData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 当上拉加载更多时，将pageIndex进行++，调用方法，加载数据
				if (CheckResult.checkIsLessThenCount(webCount, mdata.size())) {
					// pageIndex is incremented before the request and rolled back if the
					// request fails, so a failed pull-up requests that page again on the next try.
					pageIndex++;
					initData();
				} else {
					//已无数据刷新
					mrefreshlistview.postDelayed(new Runnable() {

						@Override
						public void run() {
							// No request runs in this branch to end the pull-up indicator, so it
							// is ended here one second after the gesture.
							mrefreshlistview.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部数据");
						}
					}, 1000);
				}

			}
		});
		layout_erro = mlayout.findViewById(R.id.layout_erro);
	}

	class FoundVoteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows mdata directly, so every change to mdata must be followed by
			// notifyDataSetChanged.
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
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that holder instead of searching again.
			if (converView == null) {
				view = inflater.inflate(R.layout.item_vote_piao, null);
				holder = new ViewHolder();
				holder.imgVote = (ImageView) view.findViewById(R.id.img_vote);
				holder.tvVote = (TextView) view.findViewById(R.id.tv_vote);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_count);
				view.setTag(holder);
			} else {
				view = converView;
				holder = (ViewHolder) view.getTag();
			}
			FoundvoteList foundvoteList = mdata.get(position);
			String add_time = foundvoteList.getAdd_time();
			// Visibility is set in both branches because a recycled row may still carry the
			// previous item's state.
			if (!TextUtils.isEmpty(add_time)) {
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time.setTextColor(Color.WHITE);
				holder.tv_time.setText(CommonUtil.timeStamp2Date(add_time, "yyyy-MM-dd"));
			}else {
				holder.tv_time.setVisibility(View.GONE);
			}
			
			final ImageView img = holder.imgVote;
			// An empty URL and a failed load both end with the default drawable in place of the
			// remote image.
			if (StringUtil.isEmptyString(foundvoteList.getImg())) {
				img.setImageResource(R.drawable.morentupian01);
			}else {
				ImageLoader.getInstance().displayImage(foundvoteList.getImg(), img, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						img.setImageResource(R.drawable.morentupian01);
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
			holder.tvVote.setText(foundvoteList.getVotename());
			return view;
		}

	}

	class ViewHolder {
		ImageView imgVote;
		TextView tvVote;
		TextView tv_time;
	}
}
