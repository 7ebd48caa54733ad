/*
 * Shows a paged, pull-to-refresh list of users that the signed-in user (empty userid) or another
 * user follows (mode 1) or that follow them (mode 2), and lets each row follow or unfollow its
 * user. onResume and the pull gestures set pageIndex and call initData, whose shared listener
 * parses the reply into mdata, which FocusAdapter renders. Page 0 replaces the rows and later
 * pages append. webCount, the server's total, decides whether pull-up may load more. Follow and
 * unfollow go through addFocus or cancelFocus and, on success, reload from the first page.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.MyFocusList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FocusActivity extends BaseActivity implements OnClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Server flag values: a row's isActor and gender are compared against these "1" strings, with
	 * equals called on the constant so a null field counts as not matching.
	 */
	private String isactor = "1";
	private String isMan = "1";
	private ProgressDialogManager progressDialogManager;
	/**
	 * Zero-based page that initData requests; it is sent as it stands, so callers set it before
	 * each call.
	 */
	private int pageIndex;
	private ArrayList<MyFocusList> mdata = new ArrayList<MyFocusList>();
	private FocusAdapter focusAdapter;
	/**
	 * Total row count from the last successful non-error reply; keeps its previous value (0 at
	 * first) when a reply carries no count.
	 */
	private int webCount;
	int mode = 1;// 1 表示关注，否则表示粉丝
	private TextView tvTitle;
	/**
	 * Compared with a row's isFoucs field to tell whether that user is already followed.
	 */
	private String isFocus = "1";
	private View layout_erro;
	private TextView tvErrohint;
	private String userid;// 被查看用户的id，为空表示当前用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus);
		progressDialogManager = new ProgressDialogManager(this);
		// The dialog opened here is dismissed by the reply or error of the request that onResume
		// starts.
		progressDialogManager.show();
		findViews();
		Intent intent = getIntent();
		// Defaults to 1; initData requests only for 1 or 2, so any other value shows the fans
		// title but loads nothing.
		mode = intent.getIntExtra("mode", 1);
		userid=intent.getStringExtra("userid");
		if (mode == 1) {
			tvTitle.setText("关注");
			tvErrohint.setText("暂无关注的人");
		} else {
			tvTitle.setText("粉丝");
			tvErrohint.setText("粉丝列表为空");
			// Opening the fans list clears the stored fans reminder flag.
			SharePrefrenUtil.setShowFansReminder(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen restarting at page 0, so the first page replaces
		// the list.
		pageIndex = 0;
		initData();
	}

	public void initData() {
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(String arg0) {
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0,
						ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					// 先判断是否为错误列表
					if (CheckResult.checkListFail(resultInfo)) {
						String dataCount = resultInfo.getDataCount();
						// A missing, non-numeric or positive count on an error list leaves the old
						// rows and the empty hint untouched.
						if (dataCount != null && dataCount.matches("-?\\d+") && Integer.parseInt(dataCount) <= 0) {
							mdata.clear();
							focusAdapter.notifyDataSetChanged();
							layout_erro.setVisibility(View.VISIBLE);
						}
					} else {
						String dataCount = resultInfo.getDataCount();
						if (dataCount != null) {
							webCount = Integer.parseInt(dataCount);
						}
						layout_erro.setVisibility(View.GONE);
						List<MyFocusList> list = CommonUtil.getGson().fromJson(
								resultInfo.getDataList(),
								MyFocusList.getListType());

						// Page 0 replaces the rows and later pages append; after pages 0 and 1 of
						// size 10, mdata holds up to 20 rows.
						if (pageIndex == 0) {
							mdata.clear();
						}
						mdata.addAll(list);
						focusAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				CommonUtil.showErrorToast();
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				// Undoes the increment made by onPullUpToRefresh, so the next pull-up asks for the
				// same page again; page 0 stays at 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
		};
		// Page size is fixed at 10 and, like the page index, sent as a string.
		int pagesize = 10;
		// An empty userid selects the signed-in user's own lists; otherwise the apoint calls fetch
		// that user's lists. Each call carries the stored username and password.
		if (TextUtils.isEmpty(userid)) {
			if (mode == 1) {
				APIUtils.myFocusList(application,
						SharePrefrenUtil.getUsername(),
						SharePrefrenUtil.getPassword(), pageIndex + "",
						pagesize + "", listener);
			} else if (mode == 2) {
				APIUtils.myFansList(application,
						SharePrefrenUtil.getUsername(),
						SharePrefrenUtil.getPassword(), pageIndex + "",
						pagesize + "", listener);
			}
		} else {
			if(mode==1){
				APIUtils.apointFocusList(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex+"", pagesize+"", userid, listener);
			}else if(mode==2){
				APIUtils.apointFansList(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex+"", pagesize+"", userid, listener);
			}
		}
	}

	private void findViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_focus);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ListView lvFocus = mPullToRefreshListView.getRefreshableView();
		focusAdapter = new FocusAdapter();
		lvFocus.setAdapter(focusAdapter);
		layout_erro = findViewById(R.id.layout_erro);
		tvErrohint = (TextView) findViewById(R.id.tv_erro_hint);
		lvFocus.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(FocusActivity.this, SpaceMain.class);
				// Subtracts one because the refreshable list puts a header row at position 0, so
				// list position 1 maps to mdata index 0.
				intent.putExtra("user_id", mdata.get(arg2 - 1).getUserId());
				startActivity(intent);
			}
		});
		// BOTH enables pull-down, which reloads page 0, and pull-up, which requests the next page.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests the next page only when CheckResult.checkIsLessThenCount
						// accepts webCount against the rows already loaded; otherwise the refresh
						// indicator is closed after one second with an all-loaded toast.
						if (CheckResult.checkIsLessThenCount(webCount,
								mdata.size())) {
							pageIndex++;
							initData();
						} else {
							mPullToRefreshListView.postDelayed(
									new Runnable() {

										@Override
										public void run() {
											mPullToRefreshListView
													.onRefreshComplete();
											CommonUtil
													.showErrorInfoToast("已加载全部数据");

										}
									}, 1000);
						}
					}
				});
	}

	/**
	 * Unfollows user_id for the signed-in user; the reply is handed to loadFans, and a network
	 * error only shows a toast.
	 */
	private void cancelFocus(String user_id) {
		progressDialogManager.show();
		APIUtils.cancelFocus(application, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), user_id, new VolleyListener() {

					@Override
					public void onResponse(String arg0) {
						progressDialogManager.dismiss();
						// A successful unfollow reloads the first page through loadFans.
						loadFans(arg0);
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressDialogManager.dismiss();
						CommonUtil.showErrorToast();
					}
				});

	}

	private void loadFans(String arg0) {
		progressDialogManager.dismiss();

		ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0,
				ResultInfo.class);
		// Only a successful reply shows the server's info text and reloads page 0, so the list
		// reflects the change.
		if (CheckResult.checkUpSuccess(resultInfo)) {
			CommonUtil.showErrorInfoToast(resultInfo.getInfo());
			pageIndex = 0;
			initData();
		}
	}

	private void addFocus(final String userId) {
		progressDialogManager.show();
		APIUtils.focus(application, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
					@Override
					public void onResponse(String arg0) {
						progressDialogManager.dismiss();
						ResultInfo resultInfo = CommonUtil.getGson().fromJson(
								arg0, ResultInfo.class);
						if (CheckResult.checkUpSuccess(resultInfo)) {
							CommonUtil.showShortToast("关注成功");
							// After a successful follow, a system notice of type 6 is sent over
							// the socket, with startSocket called before sendMessage. msgId joins
							// the time in milliseconds, the type and the id, so 12345, "system"
							// and "42" give "12345system42".
							SystemMessage message = new SystemMessage();
							message.noticeType = "6";
							message.type = "system";
							message.msgId = System.currentTimeMillis()
									+ message.type + userId;
							// toUserId is set only for a non-empty id, which must then be numeric
							// for Long.parseLong.
							if (!TextUtils.isEmpty(userId)) {
								message.toUserId = Long.parseLong(userId);
							}
							SocketHelpers.startSocket(application);
							SocketHelpers.sendMessage(application,
									message.toJson());
							pageIndex = 0;
							initData();
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressDialogManager.dismiss();
						CommonUtil.showErrorToast();
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Renders mdata directly; getItem and getItemId return placeholders, and the item click
	 * handler reads mdata itself.
	 */
	class FocusAdapter extends BaseAdapter {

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
			View layout;
			ViewHolder holder;
			// New rows are inflated and their child views cached in a ViewHolder tag. Recycled
			// rows reuse the holder, so each field below is set on every call to replace the
			// previous row's state.
			if (convertView == null) {
				layout = getLayoutInflater().inflate(R.layout.item_focus, null);
				holder = new ViewHolder();
				holder.ivStarIcon = (CircleImageView) layout
						.findViewById(R.id.iv_star_icon);
				holder.tvStarName = (TextView) layout
						.findViewById(R.id.tv_star_name);
				holder.ivStarSex = (ImageView) layout
						.findViewById(R.id.iv_star_sex);
				holder.ivFocus = (ImageView) layout.findViewById(R.id.iv_focus);
				holder.ivStar = (ImageView) layout.findViewById(R.id.iv_star);
				holder.tvStarAge = (TextView) layout
						.findViewById(R.id.tv_star_age);
				holder.tvUserOrStar = (TextView) layout
						.findViewById(R.id.tv_user_or_star);
				holder.tvStarFavoCount = (TextView) layout
						.findViewById(R.id.tv_star_favo_count);
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			final MyFocusList myFocusList = mdata.get(position);
			holder.tvStarName.setText((String) myFocusList.getNickname());
			if (TextUtils.isEmpty(myFocusList.getAge())) {
				holder.tvStarAge.setText("");
			} else {
				holder.tvStarAge.setText(myFocusList.getAge() + "岁");
			}
			// Actor rows show the like count and star badge; other rows hide both.
			if (isactor.equals(myFocusList.getIsActor())) {
				holder.tvStarFavoCount.setVisibility(View.VISIBLE);
				holder.ivStar.setVisibility(View.VISIBLE);
				holder.tvUserOrStar.setText("艺人");
				holder.tvStarFavoCount.setText(myFocusList.getLikeNum());
				int yellow = getResources().getColor(R.color.light_yellow);
				int blue = getResources().getColor(R.color.blue_bg);
				holder.tvStarFavoCount.setTextColor(yellow);
				holder.tvUserOrStar.setTextColor(blue);
			} else {
				holder.tvStarFavoCount.setVisibility(View.GONE);
				holder.ivStar.setVisibility(View.GONE);
				holder.tvUserOrStar.setText("星用户");
				int color = getResources().getColor(R.color.grey);
				holder.tvStarFavoCount.setTextColor(color);
			}
			MyUILUtils.displayImage((String) myFocusList.getImg(),holder.ivStarIcon,R.drawable.morentupian03);
				if (isMan.equals(myFocusList.getGender())) {
					holder.ivStarSex.setImageResource(R.drawable.male);
				} else {
					holder.ivStarSex.setImageResource(R.drawable.female);
				}
			holder.ivFocus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// In the signed-in user's own follow list the button always unfollows. In fans
					// lists or another user's lists it toggles on the row's isFoucs flag.
					if (TextUtils.isEmpty(userid)&&mode == 1) {
						cancelFocus(myFocusList.getUserId());
					} else {
						if (isFocus.equals(myFocusList.getIsFoucs())) {

							cancelFocus(myFocusList.getUserId());
						} else {
							addFocus(myFocusList.getUserId());
						}
					}
				}
			});
			// Another user's lists pick follow or unfollow by the row flag; the signed-in user's
			// own lists default to unfollow.
			if (!TextUtils.isEmpty(userid)) {
				if(isFocus.equals(myFocusList.getIsFoucs())){
					holder.ivFocus.setImageResource(R.drawable.btn_quxiaoguanzhu);
				}else{
					holder.ivFocus.setImageResource(R.drawable.btn_jiaguanzhu);
				}
			} else {
				holder.ivFocus.setImageResource(R.drawable.btn_quxiaoguanzhu);
			}
			
			// In a fans list the row flag decides the icon, overriding the own-list default set
			// above.
			if(mode==2){
				if(isFocus.equals(myFocusList.getIsFoucs())){
					holder.ivFocus.setImageResource(R.drawable.btn_quxiaoguanzhu);
				}else{
					holder.ivFocus.setImageResource(R.drawable.btn_jiaguanzhu);
				}
			}
			return layout;
		}

		private class ViewHolder {
			public CircleImageView ivStarIcon;
			public TextView tvStarName;
			public ImageView ivStarSex;
			public ImageView ivFocus;
			public ImageView ivStar;
			public TextView tvStarAge;
			public TextView tvUserOrStar;
			public TextView tvStarFavoCount;
		}
	}
}
