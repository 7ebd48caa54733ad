/*
 * Reacts to connectivity broadcasts. When an active, usable network exists and
 * SocketConfig.isShouldConnect is set, it asks SocketService to connect through
 * SocketHelpers.startSocket. In every case it then posts a NetStateChangeEvent on the default
 * EventBus with the network type and type name.
 */
package cn.obvoto.frame.net.tcp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.obvoto.frame.net.tcp.entity.NetStateChangeEvent;

import de.greenrobot.event.EventBus;

import org.slf4j.impl.AndroidLogger;
import org.slf4j.impl.AndroidLoggerFactory;

@SuppressLint("NewApi")
public class NetStateReceiver extends BroadcastReceiver {

	private AndroidLogger log;
	
	public NetStateReceiver() {
		AndroidLoggerFactory factory = new AndroidLoggerFactory();
		log = (AndroidLogger) factory.getLogger("NetStateReceiver");
	}
	
	/**
	 * 当联网状态改变的时候，启动TCP长连接
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null result means there is no active network; isAvailable also rejects a network that
		// exists but cannot be used right now.
		if ( info != null && info.isAvailable() ) {
			String name = info.getTypeName();
			String subType = info.getSubtypeName();
			this.log.info("网络状态改变，当前网络为 --→ " + name + " → " + subType);
			
			// The flag is set by SocketHelpers.startSocket and cleared by stopSocket, so a network
			// change reconnects only after an explicit start.
			if ( SocketConfig.isShouldConnect ) {
				log.info("唤醒服务进行连接");
				SocketHelpers.startSocket(context);
			} else {
				log.info("不需要进行TCP连接");
			}
		} else {
			this.log.info("网络状态改变，当前没有网络");
		}
		// With no active network the event is still posted, with type 0 and a null name.
		int type = 0;
		String name = null;
		if ( info != null ) {
			type = info.getType();
			name = info.getTypeName();
		}
		EventBus.getDefault().post(new NetStateChangeEvent(type,name));
	}

}
