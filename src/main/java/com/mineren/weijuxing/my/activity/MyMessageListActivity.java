/*
 * Shows the signed-in user's message history as a paged list with a tap-to-load-more footer, and
 * asks the server to clear the unread count when the screen opens. onCreate wires the footer and
 * adapter, then starts clearUnread and getMsgList with the stored username and password; both are
 * Volley requests whose responses arrive independently of each other. getMsgList fetches pages of
 * 10 keyed by pageIndex, merges them into messageInfos and moves the footer between loading,
 * load-more and no-data states. Only the load-more state has a click handler, which advances
 * pageIndex and calls getMsgList again. The adapter renders messageInfos with a collapsible
 * description.
 */
package com.mineren.weijuxing.my.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.MessageInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyMessageListActivity extends BaseActivity implements View.OnClickListener {

	ListView lvlist;
	ImageView iv_back;// 返回


	private TextView footMsg;
	private ProgressBar footBar;
	private View footView;// 底部加载更多按钮

	private MessageListAdapter messageListAdapter;
	/**
	 * Holds the total from the last response that carried a data count; it is compared with
	 * messageInfos.size() to choose the footer state.
	 */
	private int webCount;// 一共有多少条数据
	/**
	 * Zero-based page requested by getMsgList; page 0 or below replaces the list, and higher pages
	 * append to it.
	 */
	int pageIndex = 0;


	/**
	 * Shared between the response callback, which fills it, and the adapter, which reads rows from
	 * it by position.
	 */
	ArrayList<MessageInfo> messageInfos = new ArrayList<MessageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lvlist = (ListView)findViewById(R.id.lv_list);


		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		footView = getLayoutInflater().inflate(R.layout.foot_view_loading, null);
		footMsg = (TextView) footView.findViewById(R.id.tv_msg);
		footBar = (ProgressBar) footView.findViewById(R.id.pro_bar);
		lvlist.addFooterView(footView);

		messageListAdapter = new MessageListAdapter();
		lvlist.setAdapter(messageListAdapter);

		clearUnread(SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword());

		getMsgList(SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword());
	}


	private void getMsgList(String username, String password) {
		// The loading state removes the footer's click listener, so taps during a request cannot
		// start a second one.
		setFootLoading();// 设置脚布局为加载中
		APIUtils.getHistoryNews(this, username, password, "" + pageIndex, "10",
				new VolleyListener() {
					@Override
					public void onResponse(String result) {
						Gson gson = new Gson();
						ResultInfo info = gson.fromJson(result, ResultInfo.class);
						if (CheckResult.checkSuccess(info)) {
							List<MessageInfo> messageDatas = gson.fromJson(info.getDataList(),
									MessageInfo.getListType());
							if (pageIndex <= 0) {
								messageInfos.clear();
								messageInfos.addAll(messageDatas);
							} else { // 加载更多
								messageInfos.addAll(messageDatas);
							}
							messageListAdapter.notifyDataSetChanged();

							String count = info.getDataCount();
							// The count is parsed only when present, otherwise webCount keeps its
							// earlier value; a non-numeric count makes Integer.parseInt throw
							// NumberFormatException.
							if (count != null) {
								webCount = Integer.parseInt(count);
							}
							if (CheckResult.checkIsLessThenCount(webCount,
									messageInfos.size())) {
								setFootLoadMore();// 设置脚布局为加载更多
							} else {
								setFootNoData();// 设置脚布局为没有更多数据了
							}
						} else {
							// A failed result ends paging in the footer and shows the server's
							// info text.
							setFootNoData();// 设置脚布局为没有更多数据了
							CommonUtil.showShortToast(info.getInfo());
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

	// 设置脚布局为加载中
	private void setFootLoading() {
		footBar.setVisibility(View.VISIBLE);
		footMsg.setText("加载中");
		footView.setOnClickListener(null);
	}

	// 设置脚布局为没有更多数据了
	private void setFootNoData() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText("没有更多数据");
		footView.setOnClickListener(null);
	}

	// 设置脚布局为加载更多
	private void setFootLoadMore() {
		footBar.setVisibility(View.INVISIBLE);
		footMsg.setText("点击加载更多");
		// Tapping advances pageIndex before requesting, so after page 0 a tap requests page 1;
		// getMsgList then switches to the loading state, which drops this listener.
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex++;
				getMsgList(SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Result code 1 is handed back to the calling activity before the screen closes.
				setResult(1);
				finish();
				break;
			default:
				break;
		}
	}

	private void clearUnread(String username,String password) {
		APIUtils.clearNum(this, username, password, new VolleyListener() {
			@Override
			public void onResponse(String result) {
				Gson gson = new Gson();
				ResultInfo info = gson.fromJson(result, ResultInfo.class);
				if (!CheckResult.checkUpSuccess(info)) {
					CommonUtil.showShortToast(info.getInfo());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showErrorToast();
			}
		});
	}

	/**
	 * Adapter over messageInfos; getItem and getItemId return fixed values, so rows are read only
	 * through messageInfos by position.
	 */
	class MessageListAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return messageInfos.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_msglist,
						null);
				holder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.msg_line = (View)convertView.findViewById(R.id.msg_line);
				holder.tv_zhankai = (TextView)convertView.findViewById(R.id.tv_zhankai);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The push time is a string of seconds that is multiplied into milliseconds for Date,
			// so "60" becomes 60000 ms; a non-numeric value throws NumberFormatException.
			MessageInfo messageInfo = messageInfos.get(position);

			// 推送时间以秒为单位
			Date d = new Date(Long.valueOf(messageInfo.getJg_push_time())*1000);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			holder.msg_time.setText(sf.format(d));
			holder.tv_title.setText(messageInfo.getJg_title());
			holder.tv_desc.setText(messageInfo.getJg_description());
			final TextView zhankai = holder.tv_zhankai;
			final TextView desc = holder.tv_desc;
			final View line = holder.msg_line;
			final String descStr = messageInfo.getJg_description();
			// Descriptions of 60 characters or more start collapsed, showing the first 56
			// characters plus "...", with the divider and toggle visible. A 75-character text
			// therefore shows 56 + 3 = 59 characters. Shorter texts show in full with the toggle
			// hidden.
			if (descStr.length()>=60){
				line.setVisibility(View.VISIBLE);
				zhankai.setVisibility(View.VISIBLE);
				String str = descStr.subSequence(0,56)+"...";
				desc.setText(str);
			}else {
				line.setVisibility(View.GONE);
				zhankai.setVisibility(View.GONE);
			}
			// The toggle's own label drives its state. "展开" expands the row to the full text and
			// switches the label to "收起", while "收起" collapses back to the 56-character preview;
			// any other label does nothing. The listener is set on every bind so that it captures
			// this row's text on recycled views.
			zhankai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("展开".equals(zhankai.getText().toString())){
						zhankai.setText("收起");
						zhankai.setTextColor(getResources().getColor(R.color.grey));
						Drawable shouqi = getResources().getDrawable(R.drawable.icon_msgshouqi);
						shouqi.setBounds(0, 0, shouqi.getMinimumWidth(), shouqi.getMinimumHeight());
						zhankai.setCompoundDrawables(null, null, shouqi, null);
						desc.setText(descStr);
					}else if("收起".equals(zhankai.getText().toString())){
						zhankai.setText("展开");
						zhankai.setTextColor(getResources().getColor(R.color.blue));
						Drawable shouqi = getResources().getDrawable(R.drawable.icon_msgzhankai);
						shouqi.setBounds(0, 0, shouqi.getMinimumWidth(), shouqi.getMinimumHeight());
						zhankai.setCompoundDrawables(null, null, shouqi, null);
						String str = descStr.subSequence(0,56)+"...";
						desc.setText(str);
					}
				}
			});
			return convertView;
		}
		private class ViewHolder {
			TextView msg_time, tv_title, tv_desc,tv_zhankai;
			View msg_line;
		}
	}
}
