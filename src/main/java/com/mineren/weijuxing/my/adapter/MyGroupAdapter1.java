/*
 * Shows the user's groups, each with an image, name, member count, host label and an apply button,
 * and lets a signed-in user ask to join. The setters must run before the list is shown: groupData
 * feeds getCount, activity inflates rows, userId decides whether the button appears, and userInfo
 * supplies the nickname. Tapping Apply on an unjoined group starts a background thread that reads
 * the Easemob group from the server. For a members-only group it sends a join request, then calls
 * joinGroup to record the request with the backend. On success the button changes to its applied
 * look and a system message goes out over SocketHelpers.
 */
package com.mineren.weijuxing.my.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.github.norvivia.VolleyListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.MyGroupList;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;

import java.util.List;

public class MyGroupAdapter1 extends BaseAdapter {

	Activity activity;

	List<MyGroupList> groupData;

	private String userId;
	private MyInfo userInfo;

	public void setGroupData(List<MyGroupList> groupData) {
		this.groupData = groupData;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserInfo(MyInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * groupData must be set first, because a null list throws here.
	 */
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
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			view = activity.getLayoutInflater().inflate(R.layout.item_mygroup,
					null);
			holder = new ViewHolder();
			holder.imageView1 = (CircleImageView) view
					.findViewById(R.id.imageView1);
			holder.tvGroup = (TextView) view.findViewById(R.id.tv_group);
			holder.tvPeople = (TextView) view.findViewById(R.id.tv_people);
			holder.tvQunzhu = (TextView) view.findViewById(R.id.tv_qunzu);
			holder.btnApply = (Button) view.findViewById(R.id.btn_apply);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Rows are recycled, so a reused button may still be hidden or carry another group's click
		// handler. Both are reset here, and only the add "0" branch attaches a handler again.
		holder.btnApply.setVisibility(View.VISIBLE);
		holder.btnApply.setOnClickListener(null);

		MyGroupList myGroupList = groupData.get(position);

		holder.tvGroup.setText(myGroupList.getGroupName());
		holder.tvPeople.setText(myGroupList.getGroupNum());
		holder.tvQunzhu.setVisibility(View.INVISIBLE);
		final ImageView img = holder.imageView1;
		// An empty image URL uses morentupian03 at once. A failed load swaps in the same drawable,
		// and the other loading callbacks do nothing.
		if (StringUtil.isEmptyString(myGroupList.getGroupImg())) {
			img.setImageResource(R.drawable.morentupian03);
		} else {
			ImageLoader.getInstance().displayImage(myGroupList.getGroupImg(),
					img, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							img.setImageResource(R.drawable.morentupian03);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}

		final String groupId = myGroupList.getGroupId();
		final String huanxinId = myGroupList.getHuanxinId();

		// Only the exact string "1" shows the host label. Any other value, null included, leaves
		// it hidden, and "1".equals avoids a null dereference.
		if ("1".equals(myGroupList.getIshost())) {
			holder.tvQunzhu.setVisibility(View.VISIBLE);
		} else {
			holder.tvQunzhu.setVisibility(View.INVISIBLE);
		}

		// The userId check runs before add. A null or empty userId hides the button whatever add
		// holds. Any add value other than "0", "1" or "2", null included, also hides it.
		String add = myGroupList.getAdd();
		// add为“0”代表没有申请过，显示按钮可以点击提交申请
		// add为“2”代表申请过但还没有审核完成，显示已申请按钮不可点击
		// add为“1”代表申请审核完成，显示已加入按钮不可点击
		if (TextUtils.isEmpty(userId)) {
			holder.btnApply.setVisibility(View.GONE);
		} else if ("0".equals(add)) {
			holder.btnApply.setBackgroundResource(R.drawable.btn_shengqingjoin);
			holder.btnApply.setText("申请");
			holder.btnApply.setTextColor(Color.parseColor("#333333"));
			joinHXGroup(holder, groupId, huanxinId, myGroupList.getGroupName());
		} else if ("1".equals(add)) {
			// A resource id of 0 removes the background drawable, so the joined state shows plain
			// grey text.
			holder.btnApply.setBackgroundResource(0);
			holder.btnApply.setText("已加入");
			holder.btnApply.setTextColor(Color.parseColor("#b3b3b3"));
		} else if ("2".equals(add)) {
			holder.btnApply
					.setBackgroundResource(R.drawable.btn_yishengqingjoin);
			holder.btnApply.setText("已申请");
			holder.btnApply.setTextColor(Color.parseColor("#b3b3b3"));
		} else {
			holder.btnApply.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * The click handler is wired only from the add "0" branch. The Easemob calls run on a new
	 * Thread, outside the UI thread.
	 */
	private void joinHXGroup(final ViewHolder holder, final String groupId,
			final String huanxinId, final String GroupName) {

		holder.btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						try {
							EMGroup group = EMGroupManager.getInstance()
									.getGroupFromServer(huanxinId);
							// Only members-only groups get a request and the backend call. For any
							// other group the tap does nothing visible. The message is nickname,
							// then the literal text, then GroupName, "::" and groupId. For
							// example, nickname "Ann", group "Run" and id "42" give "Ann
							// 请求加入群组:Run::42". userInfo must be set, or getNickname throws.
							if (group.isMembersOnly()) {
								// 需要申请，填写验证消息
								EMGroupManager
										.getInstance()
										.applyJoinToGroup(
												huanxinId,
												userInfo.getNickname()
														+ " 请求加入群组:"
														+ GroupName + "::"
														+ groupId);
								joinGroup(holder, groupId);
							}
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Sends the stored username, password and groupId through APIUtils. The JSON reply is parsed
	 * with Gson into ResultInfo.
	 */
	private void joinGroup(final ViewHolder holder, final String groupId) {
		APIUtils.joinGroup(activity, SharePrefrenUtil.getUsername(),
				SharePrefrenUtil.getPassword(), groupId, new VolleyListener() {

					@Override
					public void onResponse(String response) {
						ResultInfo resultInfo = CommonUtil.getGson()
								.fromJson(response, ResultInfo.class);
						// On success the button takes the same look as the add "2" state. Its
						// listener is removed so the request cannot be sent twice.
						if (CheckResult.checkUpSuccess(resultInfo)) {
							holder.btnApply
									.setBackgroundResource(R.drawable.btn_yishengqingjoin);
							holder.btnApply.setText("已申请");
							holder.btnApply.setTextColor(Color
									.parseColor("#b3b3b3"));
							holder.btnApply.setOnClickListener(null);

							SystemMessage message = new SystemMessage();
							message.noticeType = "3";
							message.type = "system";
							// msgId joins the current millis, the type and groupId. For example
							// 1000, "system" and "42" give "1000system42".
							message.msgId = System.currentTimeMillis()
									+ message.type + groupId;
							// groupId must be numeric, since Long.parseLong throws
							// NumberFormatException otherwise.
							message.groupId = Long.parseLong(groupId);

							SocketHelpers
									.sendMessage(activity, message.toJson());

						} else {
							// When the result does not pass CheckResult, the server's info text is
							// shown. A transport error shows the generic error toast instead.
							CommonUtil.showShortToast(resultInfo.getInfo());
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						CommonUtil.showErrorToast();
					}
				});
	}

	/**
	 * Caches one row's child views in the row's tag so getView can skip repeated findViewById
	 * calls.
	 */
	class ViewHolder {

		CircleImageView imageView1;
		TextView tvGroup;
		TextView tvPeople;
		TextView tvQunzhu;
		Button btnApply;
	}
}
