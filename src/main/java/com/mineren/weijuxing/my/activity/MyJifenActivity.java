/*
 * Shows the user's points total and a list of point tasks with their status, loaded from the
 * server. onCreate shows the progress dialog, findViews wires the list, adapter and
 * pull-to-refresh, and initData requests APIUtils.taskList with the stored credentials. The
 * reply's data object fills the points label, and its data list replaces mdata, which backs
 * LvJifenAdapter. Pulling down calls initData again.
 */
package com.mineren.weijuxing.my.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.JifenList;
import com.mineren.weijuxing.pojo.MyjifenInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.drarenor.widget.ListView4ScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyJifenActivity extends BaseActivity implements View.OnClickListener {

	private LvJifenAdapter jifenAdapter;
	private TextView mTvJifen;
	/**
	 * Filled only on initData's success path and read by the adapter; each successful load
	 * replaces it as a whole.
	 */
	private List<JifenList> mdata=new ArrayList<JifenList>();
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ProgressDialogManager progressDialogManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jifen);
		progressDialogManager=new ProgressDialogManager(this);
		// Shown before the first request; initData's callbacks dismiss it on both success and
		// error.
		progressDialogManager.show();
		findViews();
		initData();
	}

	private void initData() {
		VolleyListener response =new VolleyListener(){

			@Override
			public void onResponse(String response) {
				// The dialog and the refresh spinner are stopped first, so they close whatever the
				// result holds.
				progressDialogManager.dismiss();
				mPullRefreshScrollView.onRefreshComplete();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,
						ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// With no points object the label shows a placeholder text instead of a
					// number.
					if(CheckResult.checkObjSuccess(resultInfo)){//判断积分明细是否为空
					   MyjifenInfo myjifenInfo = CommonUtil.getGson().fromJson(resultInfo.getDataObj(),MyjifenInfo.class);
					   mTvJifen.setText(myjifenInfo.getPoint());
					}
					else{
						mTvJifen.setText("暂无积分");
					}
					// An empty task list only shows a toast and does not clear mdata, so tasks
					// from an earlier load stay visible.
					if (CheckResult.checkListFail(resultInfo)) {//判断任务是否为空
						CommonUtil.showToast("暂无积分任务");
					}
					else{
						List<JifenList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(),
								JifenList.getListType());
						// Clearing before adding keeps a refresh from duplicating tasks.
						mdata.clear();
		                mdata.addAll(list);
		                jifenAdapter.notifyDataSetChanged();
					}
				}
			}

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUtil.showErrorToast();
					progressDialogManager.dismiss();
					mPullRefreshScrollView.onRefreshComplete();
				}
			};
		// The listener is built first and handed to the request; its callbacks run once the reply
		// or error arrives.
		APIUtils.taskList(application, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(),response);
	}

	/*初始化控件*/
	private void findViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		ListView4ScrollView lvJifen = (ListView4ScrollView) findViewById(R.id.lv_jifen);
		// A non-focusable list cannot take focus away from its surrounding scroll view.
		lvJifen.setFocusable(false);
		mTvJifen = (TextView) findViewById(R.id.tv_jifen);
		jifenAdapter = new LvJifenAdapter();
		lvJifen.setDivider(new ColorDrawable(getResources().getColor(R.color.white_text_color)));
		// One-pixel dividers in white_text_color separate the task rows.
		lvJifen.setDividerHeight(1);
		lvJifen.setAdapter(jifenAdapter);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A refresh repeats the full request; the progress dialog is not shown again, only
				// the pull spinner.
				initData();
			}
		});
	}

	/*点击实现*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;
		}
	}

	/*适配积分任务列表*/
	class LvJifenAdapter extends BaseAdapter {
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
			ViewHolder viewHolder;
			// Views are inflated only when there is no row to recycle; the holder is stored as the
			// tag so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_my_jifen,
						null);
				viewHolder = new ViewHolder();
				viewHolder.ivMissionIcon = (ImageView) convertView
						.findViewById(R.id.iv_mission_icon);
				viewHolder.tvMissionName = (TextView) convertView
						.findViewById(R.id.tv_mission_name);
				viewHolder.tvMissionDes = (TextView) convertView
						.findViewById(R.id.tv_mission_des);
				viewHolder.btnCollect = (Button) convertView
						.findViewById(R.id.btn_collect);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			JifenList jifenList = mdata.get(position);
			// Icons load asynchronously, with morentupian02 as the placeholder.
			MyUILUtils.displayImage(jifenList.getImg(),viewHolder.ivMissionIcon,R.drawable.morentupian02);
			viewHolder.tvMissionName.setText(jifenList.getTaskname());
			viewHolder.tvMissionDes.setText(jifenList.getIntro());
			// An isfinish of 0 shows the grey in-progress button and any other value shows the
			// collected style; both branches set text and background because rows are recycled.
			if(jifenList.getIsfinish()==0){
				viewHolder.btnCollect.setText("进行中");
				viewHolder.btnCollect.setBackgroundResource(R.drawable.radius_grey);
			}else{
				viewHolder.btnCollect.setText("已领取");
				viewHolder.btnCollect.setBackgroundResource(R.drawable.radius_czan);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so getView looks them up only once per inflated row.
		 */
		private class ViewHolder {
			public ImageView ivMissionIcon;
			public TextView tvMissionName, tvMissionDes;
			public Button btnCollect;
		}
	}

}
