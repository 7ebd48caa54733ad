/*
 * Process-wide state and startup. onCreate stores the instance, resets the activity list, applies
 * socket host and port overrides from system properties, registers the two message listeners with
 * EventBus, and initializes chat and image loading. getVision shows the update dialog on the last
 * activity in mList. exit clears login state, stops chat, finishes every tracked activity and
 * starts the login screen in a fresh task.
 */
package com.mineren.weijuxing.application;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.obvoto.frame.net.tcp.SocketConfig;
import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.frame.net.tcp.util.NotifyNewMessageListener;
import cn.obvoto.frame.net.tcp.util.SaveMessageDBListener;

import com.easemob.chat.EMChatManager;
import com.mineren.weijuxing.LoginNewActivity;
import com.mineren.weijuxing.applib.DemoHXSDKHelper;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：保存全局实例、打开的界面列表，初始化图片加载
 */
public class MyApplication extends Application {

	public static MyApplication application;
	/** 打开的界面，BaseActivity 创建时加入、销毁时移除 */
	public static List<Activity> mList = new LinkedList<Activity>();
	/** 聊天消息的通知与保存，EventBus 订阅者，进程内只注册一次 */
	private static final Object[] SOCKET_LISTENERS = { new NotifyNewMessageListener(), new SaveMessageDBListener() };

	private String userName;
	private String password;

	public static MyApplication getInstance() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		mList.clear();
		// 聊天服务器地址来自设置
		SocketConfig.SOCKET_HOST = System.getProperty("weijuxing.socket.host", SocketConfig.SOCKET_HOST);
		SocketConfig.SOCKET_PORT = Integer.getInteger("weijuxing.socket.port", SocketConfig.SOCKET_PORT);
		for (Object listener : SOCKET_LISTENERS) {
			if (!EventBus.getDefault().isRegistered(listener)) {
				EventBus.getDefault().register(listener);
			}
		}
		DemoHXSDKHelper.getInstance().onInit(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 检查更新：有新版本时在当前界面弹出更新对话框
	 * @param byUser 用户手动检查时，没有更新也提示
	 */
	public void getVision(final boolean byUser) {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int status, final UpdateResponse response) {
				// An automatic check stays silent here. A manual one shows a toast for "up to
				// date" on No, or for failure on any other status.
				if (status != UpdateStatus.Yes) {
					if (byUser) {
						CommonUtil.showShortToast(status == UpdateStatus.No ? "当前已是最新版本" : "检查更新失败，请稍后再试");
					}
				} else if (!mList.isEmpty()) {
					// The dialog needs an activity context, so it uses the most recently added
					// activity. With no activity open, the update is dropped.
					new AlertDialog.Builder(mList.get(mList.size() - 1))
							.setTitle("发现新版本 " + response.version)
							.setMessage(response.updateLog)
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
									// NEW_TASK is required because this startActivity runs on the
									// application, not on an activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
							.setNegativeButton("以后再说", null).show();
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	/**
	 * 退出登录：清除登录状态，退出聊天，关闭所有界面，回到登录页
	 * @param isExit 是否被迫下线（登录页显示 content）
	 */
	public void exit(boolean isExit, String content) {
		SharePrefrenUtil.setIsLogin(false);
		EMChatManager.getInstance().logout();
		SocketHelpers.stopSocket(this);
		userName = null;
		password = null;
		// Iterates over a copy, so mList can change while the activities finish. The clear that
		// follows drops any entries not yet removed.
		for (Activity activity : new LinkedList<Activity>(mList)) {
			activity.finish();
		}
		mList.clear();
		Intent intent = new Intent(this, LoginNewActivity.class);
		// CLEAR_TASK with NEW_TASK discards the existing task stack, so Back cannot return to a
		// screen from the logged-in session.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("isExit", isExit);
		intent.putExtra("content", content);
		startActivity(intent);
	}
}
