/*
 * Android fragment that shows a user's posts as a paged grid, plus a group section and a specialty
 * line filled in by the host. onCreateView inflates the layout once, findViews wires the views and
 * adapters, and initData starts loading at page 0. loadData requests one page of 10, setData
 * appends it to noticeDatas and sets the footer, and the footer's click starts the next page.
 * pageIndex, noticeDatas and userId are shared across these calls. An empty userId means the
 * logged-in user, whose id loadData reads from stored preferences.
 */
package com.mineren.weijuxing.my.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.chat.activity.MyGroupActivity;
import com.mineren.weijuxing.pojo.MyGroupInfo;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.MyNoticeInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.drarenor.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because of the userId constructor; a fragment the
 * system recreates goes through the empty constructor, so userId is empty and the logged-in user's
 * id is used.
 */
@SuppressLint("ValidFragment")
public class ActiveGronpFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * Cached so onCreateView inflates only once; later calls return the same view with the data
	 * already loaded.
	 */
	private View layout;
	/**
	 * Replaced as a whole by setGroupData and read by MyGroupAdapter.
	 */
	List<MyGroupInfo> groupData = new ArrayList<MyGroupInfo>();
	/**
	 * Holds every page loaded so far; it is cleared only when a page-0 response arrives.
	 */
	List<MyNoticeInfo> noticeDatas = new ArrayList<MyNoticeInfo>();
	private ProgressDialogManager dialogManager;
	private MyInfo myInfo;
	private String userId;
	private MyGroupAdapter groupAdapter;
	private MyActionAdapter myActionAdapter;
	private GridView4ScrollView lvMyAction;
	private RelativeLayout layoutSpecialty;
	private TextView tvSpecialty;
	private RelativeLayout layoutMyGroup;
	/**
	 * Zero-based page sent to the server as a string; the footer click raises it and a failed
	 * request lowers it again.
	 */
	int pageIndex = 0;
	private ProgressBar footBar;
	private TextView footMsg;
	private View footView;
	/**
	 * Total item count from the server, kept from the last response that carried a dataCount.
	 */
	private int webCount;

	/**
	 * userId of the user whose posts and groups are shown.
	 */
	public ActiveGronpFragment(String userId) {
		this.userId = userId;
	}

	public ActiveGronpFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_active_gronp, container,
					false);
			findViews();
			initData();
		}

		return layout;

	}

	/**
	 * Resetting to page 0 makes setData clear the list before appending, so this also serves as a
	 * full reload.
	 */
	public void initData() {
		pageIndex = 0;
		loadData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dialogManager = null;
	}

	/**
	 * Removing the footer listener stops a tap from starting a second request while one is in
	 * flight.
	 */
	private void setFootLoading() {
		if (footBar != null) {
			footBar.setVisibility(View.VISIBLE);
		}
		footMsg.setText("加载中");
		footView.setOnClickListener(null);
	}

	/**
	 * End state of the footer: no spinner and no click handler, so no further pages are requested.
	 */
	private void setFootNoData(String msg) {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText(msg);
		footView.setOnClickListener(null);
	}

	/**
	 * Each tap moves to the next page, e.g. pageIndex 0 becomes 1 and loadData asks for page "1".
	 */
	private void setFootLoadMore() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText("点击加载更多");
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex++;
				loadData();
			}
		});
	}

	public void loadData() {
		String page = "" + pageIndex;
		setFootLoading();
		// Filling userId here means later checks in this class see a non-empty id after the first
		// load.
		if (TextUtils.isEmpty(userId)) {
			MyInfo myactionInfo = SharePrefrenUtil.getUserInfo();
			userId = myactionInfo.getUserId();
		}
		APIUtils.getStarAction(activity, page, "10", userId,
				new VolleyListener() {

					@Override
					public void onResponse(String response) {
						setData(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoes the footer's increment so the next tap asks for the same page
						// again; after a failed first load pageIndex goes to -1 and the next tap
						// brings it back to 0.
						pageIndex--;
						setFootLoadMore();
						CommonUtil.showErrorToast();
					}

				});

	}

	private void setData(String response) {

		Log.i("TAGG", response);
		ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,
				ResultInfo.class);
		if (CheckResult.checkSuccess(resultInfo)) {
			lvMyAction.setVisibility(View.VISIBLE);
			List<MyNoticeInfo> noticeInfos = CommonUtil.getGson().fromJson(
					resultInfo.getDataList(), MyNoticeInfo.getListType());
			// Page 0 replaces the list, and later pages are appended to it.
			if (pageIndex == 0) {
				noticeDatas.clear();
			}
			noticeDatas.addAll(noticeInfos);
			myActionAdapter.notifyDataSetChanged();
			String dataCount = resultInfo.getDataCount();
			// A missing dataCount leaves the previous total in place; a non-numeric one makes
			// parseInt throw.
			if (dataCount != null) {
				webCount = Integer.parseInt(dataCount);
			}
			// The footer offers another page when CheckResult.checkIsLessThenCount returns true
			// for the server total and the loaded size; otherwise it shows the end-of-data text.
			if (CheckResult.checkIsLessThenCount(webCount, noticeDatas.size())) {
				setFootLoadMore();
			} else {
				setFootNoData("没有更多数据");
			}
		} else {
			// A failed result leaves the loaded items as they are and only changes the footer
			// text.
			setFootNoData("暂无数据");
		}

	}

	/**
	 * Must run after onCreateView, because layoutMyGroup is found in findViews; a null list throws
	 * on size(), and an empty one hides the group section.
	 */
	public void setGroupData(List<MyGroupInfo> data) {
		groupData = data;
		if (data.size() <= 0)
			layoutMyGroup.setVisibility(View.GONE);
		else {
			layoutMyGroup.setVisibility(View.VISIBLE);
			if (groupAdapter != null) {
				groupAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A join tap in MyGroupAdapter reads the nickname and id from this object, so it must be set
	 * first.
	 */
	public void setMyInfo(MyInfo info){
		this.myInfo = info;
	}

	private void findViews() {
		lvMyAction =(GridView4ScrollView) layout
				.findViewById(R.id.gv_my_action);

		footView = layout.findViewById(R.id.foot_picture);
		footMsg = (TextView) layout.findViewById(R.id.tv_msg);
		footBar = (ProgressBar) layout.findViewById(R.id.pro_bar);

		myActionAdapter = new MyActionAdapter();
		lvMyAction.setAdapter(myActionAdapter);
		setListViewHeightBasedOnChildren(lvMyAction);

		lvMyAction.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(activity, HtmlDetailActivity.class);
				// Items are read straight from noticeDatas by position, since the adapter's
				// getItem returns null.
				MyNoticeInfo info = noticeDatas.get(position);
				intent.putExtra("title", info.getTitle());
				intent.putExtra("postid", info.getPostId());
				intent.putExtra("img", info.getImg());
				startActivity(intent);
			}
		});

		// ====================特别关注===========================================
		layoutSpecialty = (RelativeLayout) layout
				.findViewById(R.id.layout_specialty);
		tvSpecialty = (TextView) layout.findViewById(R.id.tv_specialty);
		// ====================我的群聊==========================================
		layoutMyGroup = (RelativeLayout) layout
				.findViewById(R.id.layout_my_group);

		dialogManager = ProgressDialogManager.newInstance(activity);
		// findViews runs before loadData, so this choice sees only the userId passed to the
		// constructor.
		if (TextUtils.isEmpty(userId)) {// 表示当前登录用户
			layoutMyGroup.setOnClickListener(this);
		} else {
			layoutMyGroup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							MyGroupActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * An empty or null specialty hides both the row and its text.
	 */
	public void setSpecialty(String specialty) {
		if (TextUtils.isEmpty(specialty)) {
			layoutSpecialty.setVisibility(View.GONE);
			tvSpecialty.setVisibility(View.GONE);
		} else {
			layoutSpecialty.setVisibility(View.VISIBLE);
			tvSpecialty.setVisibility(View.VISIBLE);
			tvSpecialty.setText(specialty);
		}
	}

	/**
	 * Handles only the group row, which is attached here when the fragment shows the logged-in
	 * user.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_my_group:
			Intent intent = new Intent(activity, MyGroupActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		}
	}

	class MyActionAdapter extends BaseAdapter {
		int[] typeImageId = { R.drawable.icon_dianshiju,
				R.drawable.icon_wangluoju, R.drawable.icon_weidianying,
				R.drawable.icon_dianying };

		@Override
		public int getCount() {
			return noticeDatas.size();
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
			ViewHolder holder = null;

			// Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row
			// takes its holder back from the tag.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_my_newaction, null);
				holder = new ViewHolder();
				holder.ivActionIcon = (ImageView) convertView
						.findViewById(R.id.iv_action_icon);
				holder.tvActionTitle = (TextView) convertView
						.findViewById(R.id.tv_action_title);
				holder.tvAtionPublishTime = (TextView) convertView
						.findViewById(R.id.tv_ation_publish_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyNoticeInfo info = noticeDatas.get(position);

			MyUILUtils.displayImage(info.getImg(), holder.ivActionIcon,
					R.drawable.default_loading);
			String title = info.getTitle();
			holder.tvActionTitle.setText(title);
			// Turns the item's add time into a date formatted as year/month/day.
			holder.tvAtionPublishTime.setText(CommonUtil.timeStamp2Date(
					info.getAddtime(), "yyyy/MM/dd"));
			return convertView;
		}

		class ViewHolder {
			public TextView tvAtionPublishTime;
			public TextView tvActionTitle;
			public ImageView ivActionIcon;
		}

	}

	/**
	 * 我的群
	 * 
	 */
	class MyGroupAdapter extends BaseAdapter {

		/**
		 * A single holder field shared by all getView calls; each call sets it again before use.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return groupData.size();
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
			holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_my_group, null);
				holder = new ViewHolder();
				holder.tvGroupName = (TextView) convertView
						.findViewById(R.id.tv_group_name);
				holder.tvGroupCount = (TextView) convertView
						.findViewById(R.id.tv_group_count);
				holder.tvGroupMaster = (TextView) convertView
						.findViewById(R.id.tv_group_master);
				holder.btnApply = (Button) convertView
						.findViewById(R.id.btn_apply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep the previous row's visibility and listener, so both are reset
			// before this row's state is applied.
			holder.btnApply.setVisibility(View.VISIBLE);
			holder.btnApply.setOnClickListener(null);
			MyGroupInfo data = groupData.get(position);
			final String groupId = data.getGroupId();
			final String huanxinId = data.getHuanxinId();
			String ishost = data.getIshost();
			// An ishost of "1" shows the master label; INVISIBLE keeps its space so the row layout
			// does not shift.
			if ("1".equals(ishost)) {
				holder.tvGroupMaster.setVisibility(View.VISIBLE);
			} else {
				holder.tvGroupMaster.setVisibility(View.INVISIBLE);
			}
			String add = data.getAdd();
			// The button is hidden when userId is empty. Otherwise add "0" gives a join button
			// with a click handler, "1" the joined image, "2" the applied image, and any other
			// value hides the button.
			if(TextUtils.isEmpty(userId)){
				holder.btnApply.setVisibility(View.GONE);
			}else if ("0".equals(add)) {
				holder.btnApply
						.setBackgroundResource(R.drawable.btn_shenqingjiaru);
				final String GroupName = data.getGroupName();
				joinHXGroup(holder, groupId, huanxinId, GroupName);
			} else if ("1".equals(add)) {
				holder.btnApply.setBackgroundResource(R.drawable.yijiaru);
			} else if ("2".equals(add)) {
				holder.btnApply.setBackgroundResource(R.drawable.btn_yishengqing);
			} else {
				holder.btnApply.setVisibility(View.GONE);
			}
			holder.tvGroupName.setText(data.getGroupName());
			holder.tvGroupCount.setText(data.getGroupNum());
			return convertView;
		}

		/**
		 * The click starts a new thread, so the Easemob server fetch and the join request run off
		 * the UI thread.
		 */
		private void joinHXGroup(final ViewHolder holder,
				final String groupId, final String huanxinId,
				final String GroupName) {
			holder.btnApply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						public void run() {
							try {
								// 只有membersOnly的群才申请加入
								EMGroup group = EMGroupManager.getInstance()
										.getGroupFromServer(huanxinId);
								// Only members-only groups get a join request; for any other group
								// the tap does nothing.
								if (group.isMembersOnly()) {
									EMGroupManager
											.getInstance()
											.applyJoinToGroup(
													huanxinId,
													myInfo.getNickname()
															+ ":申请加入"
															+ GroupName
															+ "群,"
															+ myInfo.getUserId()
															+ ":" + groupId);
									// Called from the background thread. Volley by default
									// delivers its callbacks on the main thread, so joinGroup's
									// view updates run there.
									joinGroup(holder, groupId);
								}
							} catch (final EaseMobException e) {
								e.printStackTrace();
							}

						}
					}).start();
				}
			});
		}

		private void joinGroup(final ViewHolder holder, final String groupId) {
			APIUtils.joinGroup(activity, SharePrefrenUtil.getUsername(),
					SharePrefrenUtil.getPassword(), groupId,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {
							Log.d("isSuccess", "" + response);
							ResultInfo resultInfo = CommonUtil.getGson()
									.fromJson(response, ResultInfo.class);
							// On success the button shows the applied image and loses its
							// listener, so the request cannot be sent twice.
							if (CheckResult.checkUpSuccess(resultInfo)) {
								holder.btnApply
										.setBackgroundResource(R.drawable.btn_yishengqing);
								holder.btnApply.setOnClickListener(null);
								SystemMessage message = new SystemMessage();
								message.noticeType = "3";
								message.type = "system";
								// The id joins the current millis, the type text and groupId, e.g.
								// millis + "system" + "42".
								message.msgId = System.currentTimeMillis()
										+ message.type + groupId;
								// A groupId that is not numeric makes parseLong throw inside this
								// callback.
								message.groupId = Long.parseLong(groupId);
								// 使用socket 发送消息
								SocketHelpers.sendMessage(activity,
										message.toJson());
							} else
								CommonUtil.showShortToast(resultInfo.getInfo());
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							CommonUtil.showErrorToast();
						}
					});
		}

		private class ViewHolder {
			public TextView tvGroupName;
			public TextView tvGroupCount;
			public TextView tvGroupMaster;
			public Button btnApply;
		}

	}

	/**
	 * Uses lvMyAction's adapter rather than the one belonging to the listView argument. It
	 * measures only the first item of each row of 4, so 10 items give i = 0, 4 and 8, three rows,
	 * and a height equal to the sum of those three heights.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = lvMyAction.getAdapter();
		if (listAdapter == null) {
			return;
		}
		
		int col = 4;// 列数
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i+=col) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计每行子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// The cast assumes the parent layout gives MarginLayoutParams; any other type throws
		// ClassCastException.
		MarginLayoutParams mParams = (MarginLayoutParams) params;
		mParams.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);

	}
}
