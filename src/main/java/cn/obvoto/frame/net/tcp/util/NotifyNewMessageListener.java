/*
 * Turns incoming socket messages into Android status-bar notifications. onEvent drops heartbeat
 * and off-line frames, decodes the payload according to its type string, and hands each chat or
 * system message to one of the show methods, then broadcasts an info-update intent. Every show
 * method first checks the user's new-message setting and isCanNotif, which applies the
 * do-not-disturb window in minutes of the day taken from getNowMinute. Chat notifications are each
 * built on a new thread because they may fetch the sender's avatar, and those threads share the
 * msg field with the calling thread.
 */
package cn.obvoto.frame.net.tcp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.text.TextUtils;

import cn.obvoto.frame.net.tcp.SocketConfig;
import cn.obvoto.frame.net.tcp.entity.SocketEvent;
import cn.obvoto.rkhelper.chat.entity.ChatParams;
import cn.obvoto.rkhelper.chat.entity.Group;
import cn.obvoto.rkhelper.chat.entity.MessageContent;
import cn.obvoto.rkhelper.chat.entity.SocketReceive;
import cn.obvoto.rkhelper.chat.entity.SocketReceiveData;
import cn.obvoto.rkhelper.chat.entity.User;
import cn.obvoto.rkhelper.chat.utils.FileDownLoad;

import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.chat.activity.ChatActivity;
import com.mineren.weijuxing.chat.model.ChatData;
import com.mineren.weijuxing.my.activity.FocusActivity;
import com.mineren.weijuxing.my.activity.MessageActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.drarenor.utils.MD5Utils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class NotifyNewMessageListener {

	/**
	 * Ticker text of the notification being built; written both on the caller's thread and inside
	 * the threads started by showGroupMessage and showSingleMessage.
	 */
	private String msg;

	public void onEvent(SocketEvent event) {
		// Null events, events without a type, heartbeat frames and "off_line" frames return before
		// the update broadcast, so listeners get no update for them.
		if (event == null || event.receiveMsg == null || event.receiveMsg.type == null || event.receiveMsg.type.equals(SocketConfig.HEART_TYPE)
                || event.receiveMsg.type.equals("off_line")) {
            return;
        }
		if (event.receiveMsg.type.equals("system")) {//系统消息
            // System payloads are parsed here from the raw data into SocketReceiveData, because
            // showSystemNotif reads noticeType, user and group from dataObj.
            event.receiveMsg.dataObj = CommonUtil.getGson().fromJson(event.receiveMsg.data, SocketReceiveData.class);
			showSystemNotif(event);
        }else if (event.receiveMsg.type.equals("single")) {//单聊消息
            // Single and group events must arrive with dataObj already filled; this branch doesn't
            // parse it.
            MessageContent content = event.receiveMsg.dataObj.data;
            this.showSingleMessage(content);

        } else if (event.receiveMsg.type.equals("group")) {//群消息
            MessageContent data = event.receiveMsg.dataObj.data;
            this.showGroupMessage(event.receiveMsg.dataObj);

		} else if (event.receiveMsg.type.equals("unread_group")) {//群未读消息
            SocketReceive receive = event.receiveMsg;
            Gson gson = CommonUtil.getGson();
            // Each unread group item carries its content as a Base64 string, which is decoded into
            // data first because showGroupMessage reads data.textContent and data.headUrl.
            List<SocketReceiveData> messages = gson.fromJson(receive.data.getAsJsonObject().get("data"), SocketReceiveData.getListType());
            for (int i = 0; i < messages.size(); i++) {
                MessageContent _content = MessageContent.fromBase64(messages.get(i).dataStr);
                messages.get(i).data = _content;
                this.showGroupMessage(messages.get(i));
            }

		} else if (event.receiveMsg.type.equals("unread_system")) {//系统未读消息，只提示最后一条
            Gson gson = CommonUtil.getGson();
            // Only the last element is shown, so three unread system notices raise a single
            // notification for the third.
            List<SocketReceive.Sysotem> infos = gson.fromJson(event.receiveMsg.data.getAsJsonObject().get("data"), SocketReceive.Sysotem.getListType());
            this.showSystemMessage(infos.get(infos.size() - 1));
        } else if (event.receiveMsg.type.equals("unread_single")) {//单聊未读消息
            SocketReceive receive = event.receiveMsg;
            Gson gson = CommonUtil.getGson();
            // Unread single messages are read as ChatData items, and only their decoded content is
            // passed on, one notification per item.
            List<ChatData> messages = gson.fromJson(receive.data.getAsJsonObject().get("data"), ChatData.getListType());
            for (int i = 0; i < messages.size(); i++) {
                MessageContent _content = MessageContent.fromBase64(messages.get(i).dataStr);
                this.showSingleMessage(_content);
            }
        }
        // Sent for every event that got past the first check, whether or not a notification was
        // shown.
        this.sendUpdataInfoBroadcast();
    }

	/**
	 * The title and body depend on dataObj.noticeType. A type outside 1, 3, 4, 5 and 6, or one
	 * missing the user or group it needs, leaves both empty but still posts the notification.
	 */
	private void showSystemNotif(SocketEvent event) {
		if (SharePrefrenUtil.getNewInfoNotif() && this.isCanNotif()) {
			CharSequence contentTitle = "";
			CharSequence contentText = "";
			Group group = event.receiveMsg.dataObj.group;
			User user = event.receiveMsg.dataObj.user;
			String msg = "";
			// Sets the reminder flag for every system notice that passes the settings and
			// do-not-disturb checks.
			SharePrefrenUtil.setShowMyReminder(true);
			if ("3".equals(event.receiveMsg.dataObj.noticeType) && user != null && group != null) {
				msg = "入群申请";
				contentText = user.nickname + "申请加入[" + group.groupName + "]群组";
			} else if ("4".equals(event.receiveMsg.dataObj.noticeType) && user != null && group != null) {
				msg = "退群通知";
				contentText = user.nickname + "退出[" + group.groupName + "]群组";
			} else if ("5".equals(event.receiveMsg.dataObj.noticeType) && group != null) {
				msg = "入群通知";
				contentText = "成功加入[" + group.groupName + "]群组";
			} else if ("1".equals(event.receiveMsg.dataObj.noticeType) && group != null) {
				msg = "邀请入群";
				contentText = group.groupName + "的群主邀请您加入了[" + group.groupName + "]群组";
			}
			// Checked outside the chain above, so a follow notice also sets the fans reminder and
			// broadcasts action.refreshMsg before posting.
			if ("6".equals(event.receiveMsg.dataObj.noticeType) && user != null) {
				msg = "关注提醒";
				contentText = user.nickname + "关注了您";
				SharePrefrenUtil.setShowFansReminder(true);

				this.notifyNewIviteMessage();
			}
			contentTitle = msg;
			// The current time truncated to int serves as the id, so notifications posted in
			// different milliseconds normally get distinct ids and don't replace one another.
			int NOTIFICATION_ID = (int) System.currentTimeMillis();
			MyApplication appliction = MyApplication.getInstance();
			NotificationManager notificationManager = (NotificationManager) appliction
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.notif_logo, msg, System.currentTimeMillis());
			// FLAG_AUTO_CANCEL removes the notification once the user taps it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 设置震动
			if (SharePrefrenUtil.getNewInfoNotifVit()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认的震动
			}
			// 设置声音
			if (SharePrefrenUtil.getNewInfoNotifSound()) {
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			// 获取上下文对象
			Context context = appliction.getApplicationContext();

			Intent notificationIntent;
			// 设置点击通知向哪个activity跳转
			if ("6".equals(event.receiveMsg.dataObj.noticeType)) {
				notificationIntent = new Intent(appliction, FocusActivity.class);
				notificationIntent.putExtra("mode", 2);
			} else {
				notificationIntent = new Intent(appliction, MessageActivity.class);
			}
			// 获取事件延时意图，参数一为 上下文对象，参数二为requestCode，参数三为意图对象，参数四为特征码
			PendingIntent contentIntent = PendingIntent.getActivity(appliction, 0, notificationIntent, 0);
			// 设置通知信息
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); // 显示信息，点击后的意图
			// 将通知显示出来，参数一为通知的id，参数二为通知对象
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

	/**
	 * Broadcast once per handled event, carrying the boolean extra count set to true.
	 */
	private void sendUpdataInfoBroadcast() {
		Intent intent = new Intent("com.reike.upinfo");
		intent.putExtra("count", true);
		MyApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 显示群消息通知
	 */
	private void showGroupMessage(final SocketReceiveData data) {
		// Settings and do-not-disturb are checked on the caller's thread. The notification itself
		// is built on a new thread, because the avatar may have to be downloaded and decoded
		// first.
		if (SharePrefrenUtil.getNewInfoNotif() && this.isCanNotif()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CharSequence contentTitle = "";
					CharSequence contentText = "";

					// With full content enabled the title is the group name; otherwise a generic
					// title and body hide both sender and text.
					if (SharePrefrenUtil.getNewInfoNotifALL()) {
						contentTitle = data.groupName;
						msg = data.data.textContent;
						// An empty nickname shows only the placeholder name, without the message
						// text; otherwise the body reads nickname:text.
						contentText = TextUtils.isEmpty(data.nickName)?"微巨星用户": data.nickName + ":" + msg;
					} else {
						msg = "新消息";
						contentTitle = "新消息";
						contentText = "有新消息通知";
					}
					int NOTIFICATION_ID = (int) System.currentTimeMillis();
					MyApplication appliction = MyApplication.getInstance();
					NotificationManager notificationManager = (NotificationManager)appliction.getSystemService(Context.NOTIFICATION_SERVICE);

					Notification notification = new Notification(R.drawable.notif_logo, msg, System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// 设置震动
					if (SharePrefrenUtil.getNewInfoNotifVit()) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认的震动
					}
					// 设置声音
					if (SharePrefrenUtil.getNewInfoNotifSound()) {
						notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					}
					// 获取上下文对象
					Context context = appliction.getApplicationContext();

					Intent notificationIntent = new Intent(appliction, ChatActivity.class);// 点击后要跳转到的Activity

					// The group id is passed both as the ChatParams id and as groupId, along with
					// the group name and image, for ChatActivity with chattype group.
					ChatParams _params = new ChatParams(data.fromGroupId, data.nickName, data.data.headUrl);
					_params.groupName = data.groupName;
					_params.groupId = data.fromGroupId;
					_params.groupImg = data.groupImg;

					notificationIntent.putExtra("params", _params);
					notificationIntent.putExtra("chattype", "group");
					// 每条通知用自己的 requestCode，否则会复用前一条通知的 PendingIntent，点开的是前一个聊天
					PendingIntent contentIntent = PendingIntent.getActivity(appliction, NOTIFICATION_ID, notificationIntent,
							PendingIntent.FLAG_ONE_SHOT);
					// 设置通知信息
					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); // 显示信息，点击后的意图
                    // The avatar is cached under sddImage in CommonUtil.getDir(), named by the MD5
                    // of its URL plus .jpg, and is downloaded only when that file is missing.
                    // decodeFile returns null if the file still can't be read, which leaves no
                    // large icon.
                    if (!TextUtils.isEmpty(data.data.headUrl)) {
                        String fileName = MD5Utils.generate(data.data.headUrl) + ".jpg";
                        File file = new File(CommonUtil.getDir() + File.separator + "sddImage" + File.separator + fileName);
                        if (!file.isFile()) {
                            FileDownLoad.getInstance().download(data.data.headUrl, CommonUtil.getDir() + File.separator + "sddImage" + File.separator, fileName);
                        }
                        notification.largeIcon = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } else {
                        // Without an avatar URL the ic_empty drawable serves as the large icon.
                        notification.largeIcon = BitmapFactory.decodeResource(appliction.getResources(), R.drawable.ic_empty);
                    }
					// 将通知显示出来，参数一为通知的id，参数二为通知对象
					notificationManager.notify(NOTIFICATION_ID, notification);
				}
			}).start();
		}
	}

	/**
	 * 显示系统消息通知
	 * 
	 * @param info
	 */
	private void showSystemMessage(SocketReceive.Sysotem info) {
		// Built on the caller's thread, since system messages carry no avatar.
		if (SharePrefrenUtil.getNewInfoNotif() && this.isCanNotif()) {

			int NOTIFICATION_ID = (int) System.currentTimeMillis();
			MyApplication appliction = MyApplication.getInstance();
			NotificationManager notificationManager = (NotificationManager) appliction
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.notif_logo, info.content,
					System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 设置震动
			if (SharePrefrenUtil.getNewInfoNotifVit()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认的震动
			}
			// 设置声音
			if (SharePrefrenUtil.getNewInfoNotifSound()) {
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			// 获取上下文对象
			Context context = appliction.getApplicationContext();
			CharSequence contentTitle = "系统消息";
			CharSequence contentText;
			// With full content disabled only the body is generic; the ticker passed to the
			// constructor above is still info.content.
			if (SharePrefrenUtil.getNewInfoNotifALL()) {
				contentText = info.content;
			} else {
				contentText = "有新消息通知";
			}
			Intent notificationIntent = new Intent(appliction, MessageActivity.class);// 点击后要跳转到的Activity
			// Uses requestCode 0 and an intent without extras, so a tap opens MessageActivity
			// whichever message it was.
			PendingIntent contentIntent = PendingIntent.getActivity(appliction, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			// 设置通知信息
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); // 显示信息，点击后的意图
			// 将通知显示出来，参数一为通知的id，参数二为通知对象
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

	/**
	 * 判断是否可以通知
	 */
	public boolean isCanNotif() {
		// Returns true when do-not-disturb is off. Otherwise it compares the current minute of the
		// day with the saved start and end minutes; in the two real-window cases the boundary
		// minutes themselves count as allowed.
		boolean isCan = true;
		if (SharePrefrenUtil.getNotifNotDisturb()) {
			// 开启了免打扰
			int startTime = SharePrefrenUtil.getNotifNotDisturbStartTime();
			int endTime = SharePrefrenUtil.getNotifNotDisturbEndTime();
			// The window crosses midnight. With start 1320 (22:00) and end 420 (07:00), 08:00 =
			// 480 lies between them and is allowed, while 23:00 = 1380 is blocked.
			if (startTime > endTime) {// 跨天的
				if (getNowMinute() <= startTime && getNowMinute() >= endTime) {
					isCan = true;
				} else {
					isCan = false;
				}
			} else if (startTime == endTime) {

				// Equal start and end block only that one minute.
				if (getNowMinute() == startTime) {
					isCan = false;
				} else {
					isCan = true;
				}
			} else {
				// Same-day window: with start 720 and end 840, minutes 721 to 839 are blocked, and
				// 720 and 840 are allowed.
				if (getNowMinute() <= startTime || getNowMinute() >= endTime) {
					isCan = true;
				} else {
					isCan = false;
				}
			}
		}
		return isCan;
	}

	/**
	 * Minutes since midnight in the default time zone, 0 to 1439; for example, 14:35 gives
	 * 14*60+35 = 875.
	 */
	public int getNowMinute() {
		int minute = 0;
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		return hour * 60 + minute;
	}

	private void showSingleMessage(final MessageContent content) {
		if (SharePrefrenUtil.getNewInfoNotif() && this.isCanNotif()) {

			// The voice or image label set here is kept on the background thread when full
			// content is enabled, and replaced by the generic notice otherwise.
			if (content.duration > 0) {
				msg = "语音消息";
			} else if (content.url != null) {
				msg = "图片消息";
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					CharSequence contentTitle = "";
					CharSequence contentText = "";

					int NOTIFICATION_ID = (int) System.currentTimeMillis();
					MyApplication appliction = MyApplication.getInstance();

					if (SharePrefrenUtil.getNewInfoNotifALL()) {

						// Voice takes precedence over image, so content with a duration above zero
						// is labelled voice even if url is also set; plain text is shown as it is.
						msg = content.duration > 0 ? "语音消息" : (content.url != null ? "图片消息" : content.textContent);
						System.out.println("devlog : get content.userNick " + content.userNick);
						// A null or empty nickname falls back to the placeholder user name for the
						// title.
						contentTitle = (content.userNick == null || content.userNick.equals("")) ? "微巨星用户" : content.userNick;
						contentText = msg;
					} else {
						msg = "新消息";
						contentTitle = "新消息";
						contentText = "有新消息通知";
					}
					NotificationManager notificationManager = (NotificationManager) appliction
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.notif_logo, msg, System.currentTimeMillis());

					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// 设置震动
					if (SharePrefrenUtil.getNewInfoNotifVit()) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认的震动
					}
					// 设置声音
					if (SharePrefrenUtil.getNewInfoNotifSound()) {
						notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					}
					// 获取上下文对象
					Context context = appliction.getApplicationContext();

					Intent notificationIntent = new Intent(appliction, ChatActivity.class);// 点击后要跳转到的Activity
					

					// The sender's user id, nickname and avatar URL go to ChatActivity with
					// chattype single.
					ChatParams _params = new ChatParams(content.userId, content.userNick, content.headUrl);
					notificationIntent.putExtra("params", _params);
					notificationIntent.putExtra("chattype", "single");

					// 每条通知用自己的 requestCode，否则会复用前一条通知的 PendingIntent，点开的是前一个聊天
					PendingIntent contentIntent = PendingIntent.getActivity(appliction, NOTIFICATION_ID, notificationIntent,
							PendingIntent.FLAG_ONE_SHOT);
					// 设置通知信息
					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); // 显示信息，点击后的意图
                    // Same avatar cache as group notifications, keyed by the MD5 of
                    // content.headUrl.
                    if (!TextUtils.isEmpty(content.headUrl)) {
                        String fileName = MD5Utils.generate(content.headUrl) + ".jpg";
                        File file = new File(CommonUtil.getDir() + File.separator + "sddImage" + File.separator + fileName);
                        if (!file.isFile()) {
                            FileDownLoad.getInstance().download(content.headUrl, CommonUtil.getDir() + File.separator + "sddImage" + File.separator, fileName);
                        }
                        notification.largeIcon = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } else {
                        notification.largeIcon = BitmapFactory.decodeResource(appliction.getResources(), R.drawable.ic_empty);
                    }
					// 将通知显示出来，参数一为通知的id，参数二为通知对象
					notificationManager.notify(NOTIFICATION_ID, notification);
				}
			}).start();
		}
	}

	/**
	 * Broadcasts action.refreshMsg with no extras; only follow notices call it.
	 */
	private void notifyNewIviteMessage() {
		MyApplication appliction = MyApplication.getInstance();
		Intent intent = new Intent();
		intent.setAction("action.refreshMsg");
		appliction.sendBroadcast(intent);

	}
}
