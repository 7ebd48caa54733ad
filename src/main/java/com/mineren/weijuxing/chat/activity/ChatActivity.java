/*
 * Chat screen that keeps one conversation, keyed by chatType plus targetId, in sync with the local
 * message store. readExtras settles the type, target, title and group image from several intent
 * shapes. onResume and every received socket message reload the first page and mark it read. send
 * stores a pending message first, then pushes its JSON through the socket, then reloads. The
 * adapter picks each row's side and labels from the stored sender and state.
 */
package com.mineren.weijuxing.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.frame.net.tcp.entity.SocketEvent;
import cn.obvoto.frame.net.tcp.util.PersistentUtils;
import cn.obvoto.rkhelper.chat.entity.BaseMessage;
import cn.obvoto.rkhelper.chat.entity.ChatParams;
import cn.obvoto.rkhelper.chat.entity.MessageContent;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.MyGroupList;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面，单聊或群聊。
 * 打开方式：params（ChatParams）加 chattype（"single"/"group"）；群聊也可以是 chatType=2 加 groupId、groupName、groupInfo；
 * 单聊也可以是 userId、name 或 info（MyInfo）。历史消息读本地数据库，发送经 SocketHelpers，收到消息或回执时刷新
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/** 当前打开的聊天界面，退群、解散群时由群信息界面关闭 */
	public static ChatActivity activityInstance;

	/**
	 * loadMessages always reads offset 0 with this limit, so at most 50 messages appear.
	 */
	private static final int PAGE_SIZE = 50;

	private String chatType;// single 或 group
	/**
	 * 0 means the id was missing or not numeric, and send refuses to run in that case.
	 */
	private long targetId;// 对方用户ID或群ID
	private String titleName;
	private String groupImg;
	private ListView lvMessage;
	private EditText etContent;
	private final List<BaseMessage> mdata = new ArrayList<BaseMessage>();
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// onDestroy clears this only if it still points to this screen, so an older screen closing
		// does not clear a newer one.
		activityInstance = this;
		readExtras(getIntent());
		((TextView) findViewById(R.id.tv_bar_title)).setText(titleName);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		View info = findViewById(R.id.iv_chat_info);
		info.setOnClickListener(this);
		info.setVisibility(BaseMessage.TYPE_GROUP.equals(chatType) ? View.VISIBLE : View.GONE);
		etContent = (EditText) findViewById(R.id.et_content);
		lvMessage = (ListView) findViewById(R.id.lv_message);
		lvMessage.setAdapter(adapter);
		// Registered for the screen's whole life, so events also arrive while it is paused. The
		// reload they trigger also marks messages read.
		EventBus.getDefault().register(this);
	}

	private void readExtras(Intent intent) {
		ChatParams params = intent.getParcelableExtra("params");
		// Group mode applies if either the int extra is 2 or the string extra names the group
		// type. params is read first, otherwise the separate group extras.
		if (intent.getIntExtra("chatType", 0) == 2 || BaseMessage.TYPE_GROUP.equals(intent.getStringExtra("chattype"))) {
			chatType = BaseMessage.TYPE_GROUP;
			if (params != null) {
				targetId = params.groupId;
				titleName = params.groupName;
				groupImg = params.groupImg;
			} else {
				targetId = toLong(intent.getStringExtra("groupId"));
				titleName = intent.getStringExtra("groupName");
				MyGroupList group = (MyGroupList) intent.getSerializableExtra("groupInfo");
				groupImg = group == null ? null : group.getGroupImg();
			}
		} else {
			chatType = BaseMessage.TYPE_SINGLE;
			MyInfo info = intent.getParcelableExtra("info");
			// Single chat reads params first, then info, then the userId and name extras.
			if (params != null) {
				targetId = params.target;
				titleName = params.titleName;
			} else if (info != null) {
				targetId = toLong(info.getUserId());
				titleName = info.getNickname();
			} else {
				targetId = toLong(intent.getStringExtra("userId"));
				titleName = intent.getStringExtra("name");
			}
		}
		// A blank title from any source falls back to a fixed default name.
		if (TextUtils.isEmpty(titleName)) {
			titleName = "微巨星用户";
		}
	}

	private static long toLong(String id) {
		// Input that is not all digits gives 0. For example, "123" gives 123 and "u1" gives 0.
		return CommonUtil.isDigit(id) ? Long.parseLong(id) : 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从群信息回来时聊天记录可能已清空
		loadMessages();
	}

	/** 读最近的消息并标为已读 */
	private void loadMessages() {
		// The store key is the type string followed directly by the id digits, so the same id in
		// single and group chat maps to different conversations.
		String chatTo = chatType + targetId;
		PersistentUtils persistentUtils = PersistentUtils.getInstance();
		persistentUtils.updateMessageToRead(chatTo, chatType);
		List<BaseMessage> list = persistentUtils.getBaseMessageList(chatTo, chatType, 0, PAGE_SIZE);
		mdata.clear();
		if (list != null) {
			mdata.addAll(list);
		}
		adapter.notifyDataSetChanged();
		lvMessage.setSelection(mdata.size() - 1);
	}

	/** 收到新消息或发送回执（SaveMessageDBListener 已在发出事件的线程里存好） */
	public void onEventMainThread(SocketEvent event) {
		// EventBus calls onEventMainThread on the main thread, so updating the list here is
		// allowed. Events without receiveMsg are ignored.
		if (event.receiveMsg != null) {
			loadMessages();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finishActivity();
			break;
		case R.id.btn_send:
			send(etContent.getText().toString().trim());
			break;
		case R.id.iv_chat_info:
			Intent intent = new Intent(this, ChatInfoActivity.class);
			intent.putExtra("groupid", String.valueOf(targetId));
			intent.putExtra("groupName", titleName);
			intent.putExtra("isMy", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 先存为"发送中"，服务器回执后 SaveMessageDBListener 改为已发送 */
	private void send(String text) {
		MyInfo me = SharePrefrenUtil.getUserInfo();
		if (TextUtils.isEmpty(text)) {
			CommonUtil.showToast("请输入消息内容");
			return;
		}
		// Requires a stored user and a parsed target. targetId is 0 when the id was missing or not
		// numeric.
		if (me == null || targetId == 0) {
			CommonUtil.showToast("无法发送消息");
			return;
		}
		long myId = toLong(me.getUserId());
		// sendTime and timestamp are in seconds, while the local id below uses milliseconds.
		long now = System.currentTimeMillis() / 1000;
		MessageContent content = new MessageContent();
		content.textContent = text;
		content.timestamp = now;
		content.userId = myId;
		content.setUserNI(me.getImg(), me.getNickname());
		// The local id is the current milliseconds, the type and the sender id, joined as text.
		BaseMessage msg = new BaseMessage(System.currentTimeMillis() + chatType + myId);
		msg.type = chatType;
		msg.userId = myId;
		msg.nickname = me.getNickname();
		msg.sendTime = now;
		msg.content = content;
		if (BaseMessage.TYPE_GROUP.equals(chatType)) {
			// Group messages carry the group id and name on both the message and its content.
			// Single messages carry only toUserId.
			msg.groupId = content.groupId = targetId;
			msg.groupName = content.otherName = titleName;
			msg.groupImg = groupImg;
			content.setGroupNI(groupImg, titleName);
		} else {
			msg.toUserId = targetId;
		}
		// Saved before sending, so the row already exists when the server's receipt arrives, and
		// loadMessages below shows it at once.
		PersistentUtils.getInstance().saveBaseMessage(msg);
		SocketHelpers.sendMessage(this, msg.toJson());
		etContent.setText("");
		loadMessages();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_chat_msg, parent, false);
			}
			BaseMessage msg = mdata.get(position);
			MyInfo me = SharePrefrenUtil.getUserInfo();
			// The side is chosen by comparing chatFrom, as text, with the stored user id. With no
			// stored user, every row goes left.
			boolean mine = me != null && String.valueOf(msg.chatFrom).equals(me.getUserId());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			// Every field is set on each call, because rows are recycled.
			tvTime.setVisibility(msg.showTime ? View.VISIBLE : View.GONE);
			tvTime.setText(CommonUtil.timeStamp2Date(String.valueOf(msg.sendTime), "MM-dd HH:mm"));
			((TextView) convertView.findViewById(R.id.tv_name)).setText(mine ? "我" : TextUtils.isEmpty(msg.nickname) ? "微巨星用户" : msg.nickname);
			MessageContent content = msg.content;
			// content.type 1 and 2 show placeholders. Any other type shows textContent, and a null
			// content shows empty text.
			String text = content == null ? "" : content.type == 1 ? "[图片]" : content.type == 2 ? "[语音]" : content.textContent;
			((TextView) convertView.findViewById(R.id.tv_content)).setText(text);
			TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
			// Any state other than sending or failed shows an empty label.
			tvState.setText(msg.msgState == BaseMessage.STATE_SENTING ? "发送中" : msg.msgState == BaseMessage.STATE_SENT_FAILURE ? "发送失败" : "");
			return convertView;
		}
	}
}
