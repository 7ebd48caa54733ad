/*
 * Shows the user results of a search as a pull-to-refresh list, fetched in pages of ten for the
 * query held in search. Each resume or pull-down resets pageIndex to 0 and calls initData, whose
 * response handler clears mdata and focusedIds before adding the new rows; each pull-up asks for
 * the next page and appends it. UserAdapter binds mdata rows and lets the user follow someone
 * through addFocus. focusedIds, filled only after the server confirms a follow, is read by getView
 * so recycled rows keep the right follow icon.
 */
package com.mineren.weijuxing.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchResList;
import com.mineren.weijuxing.pojo.SearchUserList;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 搜索页面用户界面
 *
 */
@SuppressLint("ValidFragment")
public class UsersFragment extends BaseFragment implements View.OnClickListener {
	private View layout;
	private ProgressDialogManager progressDialogManager;
	private TextView tvTitle;
	private ListView lvUsers;
	private UserAdapter userAdapter;
	private String userid; // 登录用户userid
	/**
	 * Compared with getIs_actor(); a match shows the iv_wustar badge on the row.
	 */
	private String isactor = "1";// 是否是明星 1：是
	/**
	 * Compared with getGender(); any other value, null included, shows the female icon.
	 */
	private String isMan = "1";// 性别 1男
	private ArrayList<SearchUserList> mdata = new ArrayList<SearchUserList>();
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Zero-based page sent to the search call; it goes up by one on pull-up and back down by one
	 * if that request fails.
	 */
	private int pageIndex;
	/**
	 * Total match count from the last response's dataCount; together with mdata.size() it decides
	 * whether pull-up may fetch more.
	 */
	private int webCount;
	SearchResList searchInfo;

	private String search;
	/**
	 * Compared with getIs_foucs() to tell whether a row is already followed on the server.
	 */
	private String isFocus = "1"; // 1 已经关注
	/**
	 * Cleared only when page 0 is loaded again, so a follow made here stays shown while later
	 * pages are appended.
	 */
	private HashSet<String> focusedIds = new HashSet<String>(); // 本次已关注的userid

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	/**
	 * With this constructor search stays null until setSearch is called, and initData would send
	 * that null.
	 */
	public UsersFragment() {
	}


	public UsersFragment(String search) {
		this.search = search;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, but findViews still runs on every call
		// and builds a new adapter.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_users, container, false);
		}

		// The dialog opened here is closed by either callback in initData.
		progressDialogManager = new ProgressDialogManager(activity);
		progressDialogManager.show();

		findViews(layout);

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume reloads from page 0, which clears mdata before the rows are added.
		pageIndex = 0;
		initData();
	}

	/**
	 * 获取数据
	 */
	public void initData() {

		// Sent as a string next to pageIndex, so page 2 asks the server for rows 20 to 29 if it
		// counts pages from zero.
		int pagesize = 10;
		VolleyListener listener = new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				progressDialogManager.dismiss();
				// Ends the pull spinner even if the result check below fails, so the list never
				// stays stuck refreshing.
				mPullToRefreshListView.onRefreshComplete();

				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo) && CheckResult.checkObjSuccess(resultInfo)) {
					searchInfo = gson.fromJson(resultInfo.getDataObj(), SearchResList.class);

					String dataCount = resultInfo.getDataCount();
					if (dataCount != null) {
						// Integer.parseInt throws on a non-numeric count; a null count keeps the
						// previous total.
						webCount = Integer.parseInt(dataCount);
					}
					// Only a first-page load replaces the list; later pages append to what is
					// already there.
					if (pageIndex == 0) {
						mdata.clear();
						focusedIds.clear();
					}
					if (searchInfo != null && searchInfo.getUsertotal() != null) {
						mdata.addAll(searchInfo.getUsertotal());
					}
					// 判断返回是否为空
					if (searchInfo != null && searchInfo.getUsertotal() != null) {
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						layout_erro.setVisibility(View.GONE);
					} else {
						mPullToRefreshListView.setVisibility(View.GONE);
						tvErrohint.setText("抱歉，未能找到与“" + search + "”匹配的内容");
						layout_erro.setVisibility(View.VISIBLE);
					}
					// Runs only when both result checks pass; on failure the rows already shown
					// are left as they were.
					userAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showErrorToast();
				progressDialogManager.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				// Moves back to the page that failed so the next pull-up asks for it again; page 0
				// is never decremented.
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
		};
		// The "1" argument is sent with every request from this screen.
		APIUtils.search(activity,SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), search, "1", pageIndex + "", pagesize + "", listener);
	}
	/** 布局 */
	private View layout_erro;
	private TextView tvErrohint;
	private void findViews(View layout) {

		mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.lv_focus);
		tvTitle = (TextView) layout.findViewById(R.id.tv_title);

		// Rows go on the inner ListView, which the pull-to-refresh widget wraps.
		lvUsers = mPullToRefreshListView.getRefreshableView();
		userAdapter = new UserAdapter();
		lvUsers.setAdapter(userAdapter);
		
		layout_erro = layout.findViewById(R.id.layout_erro);
		tvErrohint = (TextView) layout.findViewById(R.id.tv_erro_hint);

		// 点击item事件
		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Subtracts one because the inner ListView's first position is the pull-to-refresh
				// header, so a tap on position 3 opens mdata entry 2.
				String userId = mdata.get(pos - 1).getUser_id();
				Intent intent = new Intent(activity, SpaceMain.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
		});
		// BOTH allows pull-down to reload and pull-up to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex = 0;
				initData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: webCount 25 with 20 rows loaded; if the check passes, pageIndex goes
				// from 1 to 2 and that page is appended.
				if (CheckResult.checkIsLessThenCount(webCount, mdata.size())) {
					pageIndex++;
					initData();
				} else {
					// The widget has already entered its refreshing state, so it is released after
					// a delay and a toast says everything is loaded.
					mPullToRefreshListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
							CommonUtil.showErrorInfoToast("已加载全部");
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 适配器
	 * 
	 * 
	 */
	class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per loaded result, across all pages fetched so far.
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0 below; callers use mdata directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View layout;
			final ViewHolder viewHolder;

			// Inflates a new row only when none is recycled; otherwise the ViewHolder stored in
			// the tag is reused.
			if (convertView == null) {
				layout = activity.getLayoutInflater().inflate(R.layout.item_search_user, null);
				viewHolder = new ViewHolder();
				viewHolder.ivStarIcon = (CircleImageView) layout.findViewById(R.id.iv_star_icon);
				viewHolder.tvStarName = (TextView) layout.findViewById(R.id.tv_star_name);
				viewHolder.ivStarSex = (ImageView) layout.findViewById(R.id.iv_star_sex);
				viewHolder.iv_wustar = (ImageView) layout.findViewById(R.id.iv_wustar);
				viewHolder.ivFocus = (ImageView) layout.findViewById(R.id.iv_focus);
				viewHolder.ivStar = (ImageView) layout.findViewById(R.id.iv_star);
				viewHolder.tvStarAge = (TextView) layout.findViewById(R.id.tv_star_age);
				viewHolder.tvUserOrStar = (TextView) layout.findViewById(R.id.tv_user_or_star);
				viewHolder.tvStarFavoCount = (TextView) layout.findViewById(R.id.tv_star_favo_count);
				layout.setTag(viewHolder);
			} else {
				layout = convertView;
				viewHolder = (ViewHolder) layout.getTag();
			}

			final SearchUserList searchUserList = mdata.get(position);
			viewHolder.tvStarName.setText(searchUserList.getNickname());

			// An empty or missing like count is shown as "0".
			if (!StringUtil.isEmptyString(searchUserList.getIs_like())) {
				viewHolder.tvStarFavoCount.setText(searchUserList.getIs_like());
			} else {// 0 喜欢数
				viewHolder.tvStarFavoCount.setText("0");
			}
			if (isactor.equals(searchUserList.getIs_actor())) {
				viewHolder.iv_wustar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_wustar.setVisibility(View.GONE);
			}
			
			// The specialty label is hidden when the field is empty; otherwise getSpec turns its
			// JSON into text.
			if (!StringUtil.isEmptyString(searchUserList.getSpecialty())) {
				viewHolder.tvUserOrStar.setVisibility(View.VISIBLE);
				viewHolder.tvUserOrStar.setText(getSpec(searchUserList.getSpecialty()));
			} else {
				viewHolder.tvUserOrStar.setVisibility(View.GONE);
				
			}

			MyUILUtils.displayImage(searchUserList.getImg(), viewHolder.ivStarIcon, R.drawable.morentupian03);
			if (isMan.equals(searchUserList.getGender())) {
				viewHolder.ivStarSex.setImageResource(R.drawable.male);
			} else {
				viewHolder.ivStarSex.setImageResource(R.drawable.female);
			}
			// New listeners are set on each bind so a recycled row acts on the user it now shows.
			viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Users already marked as followed ("1") or followed from this screen are
					// skipped.
					if (!isFocus.equals(searchUserList.getIs_foucs())
							&& !focusedIds.contains(searchUserList.getUser_id())) {// 是否已经关注他人
						addFocus(searchUserList.getUser_id(), viewHolder.ivFocus);
					}
				}
			});
			viewHolder.ivStarIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userId = searchUserList.getUser_id();
					Intent intent = new Intent(activity, SpaceMain.class);
					intent.putExtra("user_id", userId);
					startActivity(intent);

				}
			});

			// 设置 关注状态
			if (isFocus.equals(searchUserList.getIs_foucs()) || focusedIds.contains(searchUserList.getUser_id())) {
				viewHolder.ivFocus.setImageResource(R.drawable.icon_yiguanzhu_searchuser);
			} else {
				viewHolder.ivFocus.setImageResource(R.drawable.icon_jiaguanzhu_searchuser);
			}

			return layout;
		}

		/**
		 * Holds the row's views; ivStar and tvStarAge are looked up but not set in getView.
		 */
		class ViewHolder {
			public CircleImageView ivStarIcon;// 头像
			public TextView tvStarName;// 昵称
			public ImageView ivStarSex;// 性别
			public ImageView iv_wustar;// 名人标识
			public ImageView ivStar;
			public ImageView ivFocus;// 关注
			public TextView tvStarAge;// 年龄
			public TextView tvUserOrStar;// 明星专长
			public TextView tvStarFavoCount;// 明星喜欢量
		}
	}

	/**
	 * Joins the values of five fixed keys in a fixed order with a space after all but the last;
	 * for {"表演":"a","舞蹈":"b"} it returns "a b ".
	 */
	public String getSpec(String specialty) {
		StringBuffer stringBuffer = new StringBuffer();
		if (specialty == null || StringUtil.isEmptyString(specialty)) {
		} else {
			try {
				// A parse failure is caught and the empty buffer is returned; if getString fails
				// for a key after a value was appended, that partial text is returned.
				JSONObject jsonObject = new JSONObject(specialty);
				if (jsonObject.has("表演")) {
					stringBuffer.append(jsonObject.getString("表演"));
					stringBuffer.append(" ");
				}
				if (jsonObject.has("乐器")) {
					stringBuffer.append(jsonObject.getString("乐器"));
					stringBuffer.append(" ");
				}
				if (jsonObject.has("舞蹈")) {
					stringBuffer.append(jsonObject.getString("舞蹈"));
					stringBuffer.append(" ");
				}
				if (jsonObject.has("体育")) {
					stringBuffer.append(jsonObject.getString("体育"));
					stringBuffer.append(" ");
				}
				if (jsonObject.has("书画")) {
					stringBuffer.append(jsonObject.getString("书画"));
				}
			} catch (Exception e) {
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * 取消关注
	 */
	private void cancelFocus(String user_id) {
		// Shows the dialog and passes any response to loadFans, which also closes it.
		progressDialogManager.show();
		APIUtils.cancelFocus(activity,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(), user_id, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				progressDialogManager.dismiss();
				loadFans(response);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
			}
		});
	}

	/**
	 * On success shows the server's info message and calls initData with the current pageIndex, so
	 * only a page-0 reload clears the list first.
	 */
	private void loadFans(String response) {
		progressDialogManager.dismiss();

		ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);

		// 判断是否成功
		if (CheckResult.checkUpSuccess(resultInfo)) {
			CommonUtil.showErrorInfoToast(resultInfo.getInfo());
			initData();
		}
	}
	/**
	 * Sends a follow request; the row only changes once the server confirms.
	 */
	private void addFocus(final String userId, final ImageView iv) {
		progressDialogManager.show();
		APIUtils.focus(activity, SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
				progressDialogManager.dismiss();
				// 1 判断是否成功
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
				if (CheckResult.checkUpSuccess(resultInfo)) {
					CommonUtil.showShortToast("关注成功");
					// After a confirmed follow, a system message is sent over the socket
					// connection, with toUserId set to the followed user.
					SystemMessage message = new SystemMessage();
					message.noticeType = "6";
					message.type = "system";
					// The id joins the current time in milliseconds, the type and the user id, so
					// repeat follows of one user still get different ids.
					message.msgId = System.currentTimeMillis() + message.type + userId;
					if (!TextUtils.isEmpty(userId)) {
						// Long.parseLong throws on a non-numeric id; an empty id leaves toUserId
						// at its default.
						message.toUserId = Long.parseLong(userId);
					}
					// The socket is started before sending, so the message goes out even if it was
					// not running yet.
					SocketHelpers.startSocket(activity);
					SocketHelpers.sendMessage(activity, message.toJson());
					// The icon changes only after the server confirms; the followed id is kept and
					// the list is rebound so each recycled row shows its own state.
					focusedIds.add(userId);
					iv.setImageResource(R.drawable.icon_yiguanzhu_searchuser);
					userAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogManager.dismiss();
				CommonUtil.showErrorToast();
			}
		});
	}

}
