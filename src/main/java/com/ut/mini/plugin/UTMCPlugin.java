package com.ut.mini.plugin;

/**
 * 插件基类：插件在 PluginManager 注册后，收到自己所要的消息号的消息。
 */
public abstract class UTMCPlugin {

	/**
	 * @return 插件要接收的消息号
	 */
	public abstract int[] returnRequiredMsgIds();

	/**
	 * 收到一条消息（同步注册的插件在发送线程，异步的在 UT-PLUGIN-ASYNC 线程）
	 */
	public abstract void onPluginMsgArrivedFromSDK(int aInPluginMsgId, Object aMsgObject);
}
