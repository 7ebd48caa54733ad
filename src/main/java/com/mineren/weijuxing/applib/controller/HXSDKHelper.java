/*
 * Sets up the chat SDK and checks login through one process-wide instance.
 */
package com.mineren.weijuxing.applib.controller;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.mineren.weijuxing.applib.DemoHXSDKHelper;

/**
 * 环信聊天的初始化与登录状态
 */
public class HXSDKHelper {

	private static HXSDKHelper me;

	protected HXSDKHelper() {
		me = this;
	}

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			// The constructor stores itself in me, so creating the subclass is enough. An instance
			// made here is always a DemoHXSDKHelper.
			new DemoHXSDKHelper();
		}
		return me;
	}

	/** 在 Application 创建时调用：聊天登录状态保存在本应用中，下次启动仍然有效 */
	public void onInit(Context context) {
		EMChat.getInstance().init(context);
	}

	/** 是否已登录聊天服务器 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
