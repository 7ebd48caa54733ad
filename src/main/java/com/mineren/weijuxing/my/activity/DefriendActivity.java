/*
 * Shows the signed-in user's blacklist as a swipeable list and lets each entry be removed on the
 * server. initdata requests page pageIndex of 10 entries through APIUtils.getBlackList. Its
 * response replaces groupData on page 0 and appends on later pages, then picks one of three footer
 * states. The load-more footer increments pageIndex and calls initdata again, and failures step
 * the index back. Each row's delete button calls APIUtils.delBlackList and drops the row from
 * groupData only when the server reports success.
 */
package com.mineren.weijuxing.my.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.BlacklistUserino;
import com.mineren.weijuxing.my.view.BaseSwipeListViewListener;
import com.mineren.weijuxing.my.view.SwipeListView;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 黑名单
 * 
 */
public class DefriendActivity extends BaseActivity implements OnClickListener {

	/**
	 * The adapter and swipe listener are attached on each successful page response, not in
	 * onCreate.
	 */
	private SwipeListView swipeListView;
	private ListViewAdapter lvAdapter;
	ImageView ivBack;
	private View footView;
	private TextView footMsg;
	private ProgressBar footBar;
	/**
	 * Zero-based page number sent to the server. The footer click increments it, and a failed
	 * request decrements it so the same page is asked for again.
	 */
	int pageIndex = 0;
	private ProgressDialogManager progressDialogManager;
	/**
	 * Total entry count reported by the server in dataCount; if a response omits it, the previous
	 * value is kept.
	 */
	private int webCount;
	/**
	 * Backing list shared by the adapter and the response handlers; page 0 replaces it and later
	 * pages append to it.
	 */
	List<BlacklistUserino> groupData = new ArrayList<BlacklistUserino>();

	/**
	 * Only the back-view click and dismiss callbacks add behavior; the other overrides just
	 * delegate to the base listener.
	 */
	BaseSwipeListViewListener swipeListViewListener = new BaseSwipeListViewListener() {

		@Override
		public void onOpened(int position, boolean toRight) {

			super.onOpened(position, toRight);
		}

		@Override
		public void onClosed(int position, boolean fromRight) {

			super.onClosed(position, fromRight);
		}

		@Override
		public void onListChanged() {

			super.onListChanged();
		}

		@Override
		public void onMove(int position, float x) {

			super.onMove(position, x);
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {

			super.onStartOpen(position, action, right);
		}

		@Override
		public void onStartClose(int position, boolean right) {

			super.onStartClose(position, right);
		}

		@Override
		public void onClickFrontView(int position) {

			super.onClickFrontView(position);
		}

		@Override
		public void onClickBackView(int position) {
			swipeListView.closeOpenedItems();
			// touching the back view closes the item
			swipeListView.closeAnimate(position);

		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// The positions arrive sorted high to low, so removing higher indices first leaves
			// lower ones valid. For example, with [5, 2], removing 5 first still leaves the
			// intended item at index 2.
			for (int position : reverseSortedPositions) {
				lvAdapter.remove(position);
			}
		}

		@Override
		public int onChangeSwipeMode(int position) {

			return super.onChangeSwipeMode(position);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_defriend);
		swipeListView = (SwipeListView) findViewById(R.id.swipeListView);

		lvAdapter = new ListViewAdapter();
		footView = findViewById(R.id.foot_picture);
		footMsg = (TextView) findViewById(R.id.tv_msg);
		footBar = (ProgressBar) findViewById(R.id.pro_bar);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		progressDialogManager = new ProgressDialogManager(this);
		initdata();
	}

	public void initdata() {

		String pagesize = "10";
		// The footer shows the spinner and loses its click listener, so no second load can start
		// while this request runs.
		this.setFootLoading();
		APIUtils.getBlackList(DefriendActivity.this,
				SharePrefrenUtil.getUserId(), pageIndex + "", pagesize,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						ResultInfo resultInfo = gson.fromJson(response,
								ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							if (!CheckResult.checkListFail(resultInfo)) {

								List<BlacklistUserino> list = gson.fromJson(
										resultInfo.getDataList(),
										BlacklistUserino.getListType()
										);

								// Page 0 or below, which a failure decrement can produce, is
								// treated as a fresh load that replaces the list.
								if (pageIndex <= 0) {
									groupData.clear();
									groupData.addAll(list);
								} else {
									groupData.addAll(list);
								}
								lvAdapter.notifyDataSetChanged();
								swipeListView.setAdapter(lvAdapter);
								swipeListView
										.setSwipeListViewListener(swipeListViewListener);
								String dataCount = resultInfo.getDataCount();
								if (dataCount != null) {
									webCount = Integer.parseInt(dataCount);
								}
								// The footer offers load-more when checkIsLessThenCount(webCount,
								// loaded size) is true, and shows the no-data state otherwise.
								if (CheckResult.checkIsLessThenCount(webCount,
										groupData.size())) {
									setFootLoadMore();
								} else {
									setFootNoData();
								}
							} else {
								// A result whose list check fails ends paging with the no-data
								// footer.
								setFootNoData();
							}
						} else {
							// A result that is not a success steps the page back so the next
							// load-more click retries the same page.
							pageIndex--;
							setFootLoadMore();
						}
					}

					// On a network error the page index is stepped back and the footer offers
					// load-more again, so the same page can be requested once more.
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.showErrorToast();
						pageIndex--;
						setFootLoadMore();
					}
				});

	}

	/**
	 * The footer has three states: loading, no more data and load more. Only the load-more state
	 * is clickable.
	 */
	private void setFootLoading() {
		footBar.setVisibility(View.VISIBLE);
		footMsg.setText(R.string.loading);
		footView.setOnClickListener(null);
	}

	private void setFootNoData() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText(R.string.noloading);
		footView.setOnClickListener(null);
	}

	private void setFootLoadMore() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText(R.string.moreloading);
		footView.setOnClickListener(loadMoreClick);
	}

	OnClickListener loadMoreClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// After page 0 has loaded, a click requests page 1, then page 2, and so on.
			pageIndex++;
			initdata();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finishActivity();
			break;
		}
	}

	class ListViewAdapter extends BaseAdapter {

		public ListViewAdapter() {
		}

		/**
		 * Positions at or beyond the list size are ignored.
		 */
		public void remove(int position) {
			if (position < groupData.size()) {
				groupData.remove(position);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return groupData.size();
		}

		@Override
		public Object getItem(int position) {

			return groupData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListItemView listItemView;
			// Views are inflated once and then reused through the ListItemView holder stored as
			// the view tag.
			if (convertView == null) {
				convertView = View.inflate(DefriendActivity.this,
						R.layout.list_blackuser_item, null);
				listItemView = new ListItemView();
				listItemView.list_histroy_content = (TextView) convertView
						.findViewById(R.id.tv_name);
				listItemView.deleteBtn = (TextView) convertView
						.findViewById(R.id.recent_del_btn);
				listItemView.icon_head = (ImageView) convertView
						.findViewById(R.id.iv_right_icon);
				listItemView.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			final int index = position;
			final BlacklistUserino blacklistUserino = groupData.get(position);
			listItemView.list_histroy_content.setText(blacklistUserino
					.getNickname());
			ImageLoader.getInstance().displayImage(blacklistUserino.getImg(),
					listItemView.icon_head);
			if (!StringUtil.isEmptyString(blacklistUserino.getUpdatetime())) {
				// updatetime is read as seconds since the epoch and multiplied by 1000 to get Date
				// milliseconds; for example, "1" becomes 1000 ms.
				Date d = new Date(Long.valueOf(blacklistUserino.getUpdatetime())*1000);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				listItemView.tv_time.setText(sdf.format(d));
			}

			// A new listener is bound on every getView call. It captures this row's position and
			// entry.
			listItemView.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					progressDialogManager.show();
					if (swipeListView != null) {
						swipeListView.closeOpenedItems();
					}
					// The delete request is sent only while the list is non-empty, and the
					// progress dialog is dismissed in both callbacks.
					if (groupData != null && groupData.size() != 0) {
						APIUtils.delBlackList(DefriendActivity.this,
								SharePrefrenUtil.getUserId(),
								blacklistUserino.getUser_id(),
								new VolleyListener() {

									@Override
									public void onErrorResponse(
											VolleyError arg0) {
										progressDialogManager.dismiss();
										CommonUtil
												.showErrorToast();
									}

									@Override
									public void onResponse(String arg0) {
										progressDialogManager.dismiss();
										Gson gson = new Gson();
										ResultInfo resultInfo = gson
												.fromJson(
														arg0,
														ResultInfo.class);
										if (CheckResult
												.checkUpSuccess(resultInfo)) {
											// On success the entry at the captured position is
											// removed and the list is redrawn.
											groupData.remove(index);
											notifyDataSetChanged();
										}
									}
								});
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds the row's child views so getView skips repeated findViewById calls on recycled
		 * rows.
		 */
		class ListItemView {

			public TextView list_histroy_content, deleteBtn, tv_time;
			public ImageView icon_head;
		}

	}
}
