/*
 * Searches the user's friends and groups as they type. Both full lists are loaded once,
 * asynchronously, into allContent and allGroups. Each text change refilters them by literal
 * substring into myContatcses and groupLists, which feed two ListViews. Any match hides the
 * default content area, and clearing the query brings it back. Tapping a result opens
 * ChatActivity, as a single chat for a friend and as a group chat for a group. Text typed before
 * the requests return matches nothing until the next change.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.chat.activity.ChatActivity;
import com.mineren.weijuxing.chat.activity.MyGroupActivity;
import com.mineren.weijuxing.my.adapter.GroupAdapter;
import com.mineren.weijuxing.pojo.MyFocusList;
import com.mineren.weijuxing.pojo.MyGroupList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索消息,就是搜索本地联系人
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/** 搜索本地联系人的输入后的结果放在这个集合里 **/
	private List<MyFocusList> myContatcses = new ArrayList<>();

	/** 全部联系人,搜索时从这里筛选 **/
	private List<MyFocusList> allContent = new ArrayList<>();
	/** 联系人列表 **/
	private ListView lvContacts;
	/** 群组列表 **/
	private ListView lvGroups;

	/**
	 * Visible while the query is empty, hidden as soon as either list has a match.
	 */
	private RelativeLayout rlCongtent;/* 输入框下面的内容 */

	private RelativeLayout rlContacts;
	private RelativeLayout rlGroup;
	private LinearLayout moreContacts;
	private LinearLayout moreGroup;

	/**
	 * groupLists holds the filtered groups shown in lvGroups; allGroups holds every group returned
	 * by the server.
	 */
	List<MyGroupList> groupLists = new ArrayList<>();
	List<MyGroupList> allGroups = new ArrayList<>();

	/**
	 * 搜索框
	 */
	private EditText etQuery;

	private ImageView ivCancel;

	/**
	 * Rebuilt on every non-empty query with the current text.
	 */
	private GroupAdapter gAdapter;
	/**
	 * Created lazily on the first non-empty query and then reused with notifyDataSetChanged.
	 */
	private SearchAdater adater;

	/**
	 * Latest query text; SearchAdater reads it to find the part of each name to highlight.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_msg);
		setView();
		pdm = ProgressDialogManager.newInstance(SearchActivity.this);
		setQuerListener();

		// The friend and group requests run in parallel; either may finish first.
		initData();
		initGroup();
	}

	public void setQuerListener() {
		etQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				content = s.toString();
				if (content.length() > 0) {
					// Old matches are dropped before refiltering, so results always reflect only
					// the current text.
					if (myContatcses.size() > 0 || groupLists.size() > 0) {
						myContatcses.clear();
						groupLists.clear();
						adater.notifyDataSetChanged();
						gAdapter.notifyDataSetChanged();
						rlContacts.setVisibility(View.GONE);
						rlGroup.setVisibility(View.GONE);
					}
					if (content.length() > 0) {
						ivCancel.setVisibility(View.VISIBLE);
					} else {
						ivCancel.setVisibility(View.GONE);
					}
					// 输入按普通文字匹配
					Pattern p = Pattern.compile(Pattern.quote(content));
					// 在用户数据中进行筛选
					for (int i = 0; i < allContent.size(); i++) {
						MyFocusList mylist = allContent.get(i);
						String nickname = (String) mylist.getNickname();// 用户的名字在这里
						Matcher m = p.matcher(nickname);
						if (m.find()) {
							myContatcses.add(mylist);
							// A section is shown only when at least one entry in it matches.
							rlContacts.setVisibility(View.VISIBLE);
							rlCongtent.setVisibility(View.GONE);
						}
					}
					if (adater == null) {
						adater = new SearchAdater();
						lvContacts.setAdapter(adater);
					} else {
						adater.notifyDataSetChanged();
					}

					// 在群组数据数据中进行筛序
					for (int j = 0; j < allGroups.size(); j++) {
						MyGroupList groups = allGroups.get(j);
						String name = groups.getGroupName();
						Matcher m = p.matcher(name);
						if (m.find()) {
							groupLists.add(groups);
							rlGroup.setVisibility(View.VISIBLE);
							rlCongtent.setVisibility(View.GONE);
						}
					}
					// A fresh adapter takes the current groupLists and query each time.
					gAdapter = new GroupAdapter(SearchActivity.this, groupLists, content);
					lvGroups.setAdapter(gAdapter);
				} else {
					myContatcses.clear();
					groupLists.clear();
					adater.notifyDataSetChanged();
					gAdapter.notifyDataSetChanged();
					rlContacts.setVisibility(View.GONE);
					rlGroup.setVisibility(View.GONE);
					ivCancel.setVisibility(View.GONE);
					rlCongtent.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initGroup() {
		// Fetches the groups once and appends them to allGroups; a failure is only logged, leaving
		// the group search empty.
		APIUtils.myGroup(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), "", "100",
				new VolleyListener() {
					@Override
					public void onResponse(String result) {
						ResultInfo info = CommonUtil.getGson().fromJson(result, ResultInfo.class);
						if (CheckResult.checkUpSuccess(info)) {
							if (!CheckResult.checkListFail(info)) {
								List<MyGroupList> groups = CommonUtil.getGson().fromJson(info.getDataList(),
										MyGroupList.getListType());
								allGroups.addAll(groups);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d("s", "" + volleyError);
					}
				});
	}

	/**
	 * 获取好友列表数据
	 */
	public void initData() {
		// Fetches the friend list once and appends it to allContent; a failure is only logged.
		APIUtils.myFriendList(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
				SharePrefrenUtil.getUserId(), new VolleyListener() {

					@Override
					public void onResponse(String response) {
						Log.d("result", "" + response);
						ResultInfo info = CommonUtil.getGson().fromJson(response, ResultInfo.class);
						if (CheckResult.checkUpSuccess(info)) {
							if (!CheckResult.checkListFail(info)) {
								List<MyFocusList> list = CommonUtil.getGson().fromJson(info.getDataList(),
										MyFocusList.getListType());
								allContent.addAll(list);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d("error", "" + volleyError);
					}
				});
	}

	/**
	 * 初始化组件
	 */
	public void setView() {
		lvContacts = (ListView) findViewById(R.id.lv_search);
		lvGroups = (ListView) findViewById(R.id.lv_search2);
		rlCongtent = (RelativeLayout) findViewById(R.id.rl_content);

		etQuery = (EditText) findViewById(R.id.query);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		ivCancel = (ImageView) findViewById(R.id.search_clear);
		rlContacts = (RelativeLayout) findViewById(R.id.rl_contacts);
		rlGroup = (RelativeLayout) findViewById(R.id.rl_group);
		moreContacts = (LinearLayout) findViewById(R.id.check_more);
		moreGroup = (LinearLayout) findViewById(R.id.check_more2);
		ivCancel.setOnClickListener(this);
		moreContacts.setOnClickListener(this);
		moreGroup.setOnClickListener(this);
		pdm = ProgressDialogManager.newInstance(SearchActivity.this);
		lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// position indexes groupLists, the same list the current group adapter displays.
				MyGroupList myGroupList = groupLists.get(position);
				Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
				intent.putExtra("huanxinId", myGroupList.getHuanxinId());
				intent.putExtra("groupId", myGroupList.getGroupId());
				intent.putExtra("groupName", myGroupList.getGroupName());
				// Group chats are marked with chatType 2 plus the group's ids; friend chats use
				// the separate "chattype" key set to "single".
				intent.putExtra("chatType", 2);
				intent.putExtra("groupInfo", myGroupList);
				startActivity(intent);
			}
		});

		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				MyFocusList info = myContatcses.get(position);
				String userId = info.getUserId();
				String name = (String) info.getNickname();
				Intent chatIntent = new Intent(SearchActivity.this, ChatActivity.class);
				chatIntent.putExtra("chattype", "single");
				chatIntent.putExtra("userId", userId);
				chatIntent.putExtra("name", name);
				startActivity(chatIntent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.search_clear:
			// Acts as a backspace: "abc" becomes "ab", setText runs onTextChanged again to
			// refilter, and the cursor moves to the end at 2.
			if (content != null && content.length() > 0) {
				String string = content.substring(0, content.length() - 1);
				rlContacts.setVisibility(View.GONE);
				rlGroup.setVisibility(View.GONE);
				etQuery.setText(string);
				etQuery.setSelection(string.length());
			}
			break;
		case R.id.check_more: {// 通讯录
			// Opens FocusActivity with myall set to 1 and the current user's id.
			Intent intentfocus = new Intent(this, FocusActivity.class);
			intentfocus.putExtra("myall", 1);
			intentfocus.putExtra("userid", SharePrefrenUtil.getUserId());
			startActivity(intentfocus);
			break;
		}
		case R.id.check_more2: // 群组
			startActivity(new Intent(this, MyGroupActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows filtered friends with the matched part of each nickname colored blue.
	 */
	public class SearchAdater extends BaseAdapter {
		/**
		 * A single holder field is reused and reassigned on each getView call.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return myContatcses.size();
		}

		@Override
		public MyFocusList getItem(int position) {
			return myContatcses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.item_search_msg, null);
				holder.ivFhead = (ImageView) convertView.findViewById(R.id.iv_fhead);
				holder.tvFname = (TextView) convertView.findViewById(R.id.name);
				holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyFocusList myFriend = myContatcses.get(position);
			String nickname = (String) myFriend.getNickname();// 用户的名字在这里

			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
			SpannableStringBuilder builder = new SpannableStringBuilder(nickname);
			// indexOf finds the same literal match the filter used. For example, in "Jane" with
			// query "an" it returns 1, so the span covers characters 1 to 3.
			int changtext = nickname.indexOf(content);
			if (changtext != -1) {
				builder.setSpan(redSpan, changtext, changtext + content.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvFname.setText(builder);
				MyUILUtils.displayImage((String) myFriend.getImg(), holder.ivFhead, R.drawable.yuannoimag);
				// Gender "1" gets the male icon; any other value gets the female icon.
				if (myFriend.getGender().equals("1")) {
					holder.ivGender.setImageResource(R.drawable.male);
				} else {
					// 女性
					holder.ivGender.setImageResource(R.drawable.female);
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView ivFhead;// 联系人的头像
			TextView tvFname;// 联系人的名字
			ImageView ivGender;// 性别
		}

	}
}
