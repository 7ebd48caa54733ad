/*
 * Holds static connection settings: the server host and port, the heartbeat type, and the volatile
 * flag that gates reconnects on network changes.
 */
package cn.obvoto.frame.net.tcp;

public class SocketConfig {

	/**
	 * Socket主机和端口
	 */
	public static String SOCKET_HOST = "tcp.example";
	public static int SOCKET_PORT = 8282;
	
	/**
	 * 心跳包类型
	 */
	public static String HEART_TYPE = "ping";
	
	/**
	 * Socket是否应该连接
	 */
	public static transient volatile boolean isShouldConnect = false;
}
