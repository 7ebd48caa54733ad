/*
 * Static entry points that drive SocketService through start intents. Each call builds an explicit
 * intent with an EXTRA_ACTION code and calls startService, which reaches onStartCommand whether or
 * not the service is already running. startSocket and stopSocket also set the shared flag that
 * NetStateReceiver checks.
 */
package cn.obvoto.frame.net.tcp;

import android.content.Context;
import android.content.Intent;

/**
 * Socket service的入口类
 * 
 */
public class SocketHelpers {

	/**
	 * 启动socket连接
	 */
	public static void startSocket(Context context) {
		SocketConfig.isShouldConnect = true;
		Intent intent = new Intent(context, SocketService.class);
		intent.putExtra(SocketService.EXTRA_ACTION, SocketService.ACTION_CONNECT);
		context.startService(intent);
	}
	
	/**
	 * 停止socket连接
	 */
	public static void stopSocket(Context context) {
		SocketConfig.isShouldConnect = false;
		Intent intent = new Intent(context, SocketService.class);
		intent.putExtra(SocketService.EXTRA_ACTION, SocketService.ACTION_DISCONNECT);
		context.startService(intent);
	}
	
	/**
	 * 发送消息
	 */
	public static void sendMessage(Context context,String msg) {
		Intent intent = new Intent(context, SocketService.class);
		intent.putExtra(SocketService.EXTRA_ACTION, SocketService.ACTION_SEND_MESSAGE);
		// A null msg is passed through as is; SocketService.sendMessage drops it.
		intent.putExtra(SocketService.EXTRA_MSG, msg);
		context.startService(intent);
	}
	
}
