/*
 * Android service that owns one MINA TCP connection; onStartCommand maps the EXTRA_ACTION code of
 * each start intent to connect, disconnect, heartbeat or send. connect opens the socket on a
 * background thread with a string codec, a keep-alive filter and SocketMsgHandler, and retries
 * with a growing delay while the user stays logged in. disconnect closes the session and disposes
 * the connector on another thread, then stops the service. Outgoing text is queued on a
 * single-thread executor so writes leave in call order, and as IoServiceListener the service
 * queues the login message as each session is created.
 */
package cn.obvoto.frame.net.tcp;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import cn.obvoto.frame.net.tcp.entity.CharsetFactory;
import cn.obvoto.frame.net.tcp.entity.SocketEvent;

import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import de.greenrobot.event.EventBus;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;
import org.slf4j.impl.AndroidLogger;
import org.slf4j.impl.AndroidLoggerFactory;

/**
 * SocketService，负责Socket的发送和接收功能
 * 
 */
public class SocketService extends Service implements IoServiceListener {

	/**
	 * 与Service交互的数据
	 */
	public static final int ACTION_CONNECT = 0;
	public static final int ACTION_DISCONNECT = 1;
	public static final int ACTION_PING = 2;
	public static final int ACTION_SEND_MESSAGE = 3;
	
	public static final String EXTRA_ACTION = "extraAct";
	public static final String EXTRA_MSG = "extraMsg";
	
	private final AndroidLogger log;
	
	public SocketService() {
		this.log = (AndroidLogger) new AndroidLoggerFactory().getLogger("SocketService");
		// The field has no initializer, so the executor is built here; its one named thread
		// serialises every write.
		sendMsgExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "sendMsgThread");
			}
		});
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
	
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default result from super lets the system restart the service with a null intent;
		// the in-memory flag then decides whether to reconnect.
		if ( intent == null ) {
			// 如果意图为空，有可能是Service被系统回收后重新启动了，需要重新连接
			if ( this.isSocketShouldConnect ) {
				this.connect();
			}
		} else {
			// A missing extra defaults to ACTION_CONNECT, so a bare start intent connects; unknown
			// codes are ignored.
			int act = intent.getIntExtra(EXTRA_ACTION, ACTION_CONNECT);
			if(act == ACTION_CONNECT) {
				connect();
			} else if(act == ACTION_DISCONNECT) {
				disconnect();
			} else if(act == ACTION_PING) {
				sendHeartbeat();
			} else if(act == ACTION_SEND_MESSAGE) {
				String msg = intent.getStringExtra(EXTRA_MSG);
				sendMessage(msg);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/*
	 * Socket相关数据
	 */
	private final boolean isDebug = false;
	
	private transient boolean isSocketShouldConnect;	// Socket是否应该连接
	/**
	 * Keeps a second connect thread from starting while one is running; cleared once the attempt
	 * finishes or finds no network.
	 */
	private transient boolean isConnecting;				// 如果正在连接，则不创建新的连接
	private IoSession mSession;
	private NioSocketConnector conn;
	private ConnectFuture mConnectFuture;
	/**
	 * Time in ms of the last heartbeat queued by sendHeartbeat; it starts at 0, so the first
	 * heartbeat always goes out.
	 */
	private long lastHeartbeatSend;
	
	/**
	 * Every condition must hold; null fields mean the service never connected or disconnect has
	 * already cleared the connector.
	 */
	public boolean isConnected() {
		return this.conn != null && this.mSession != null 
				&& this.conn.isActive()
				&& this.mSession.isConnected()
				&& !this.mSession.isClosing();
	}

	protected void connect() {
		// Recording the wish first means that even a call returning early below keeps the service
		// marked as wanting a connection.
		this.isSocketShouldConnect = true;
		if ( this.isConnecting || this.isConnected() ) {
			return;
		}
		// set before the thread starts, so that a second start does not open a second connection
		isConnecting = true;
		new Thread( new Runnable() {

			@Override
			public void run() {
				if( hasNetwork() ) {
					// The connector, with its filters and handler, is built once and reused across
					// attempts; disconnect nulls it so the next connect builds a fresh one.
					if ( conn == null ) {
						conn = new NioSocketConnector();
						confSocketConn(conn);
						confSessionConfig(conn.getSessionConfig());
					}
					if ( mConnectFuture != null ) {
						mConnectFuture.cancel();
					}
					mConnectFuture = conn.connect(getConnectAddress());
					// This blocks only the background thread, until the attempt succeeds or fails.
					mConnectFuture.awaitUninterruptibly();
					isConnecting = false;
					if ( mConnectFuture.isConnected() ) {
						retryCount = 0;
						mSession = mConnectFuture.getSession();
						// disconnect may have run during the wait and cleared the flag; the new
						// session is then closed at once.
						if ( !isSocketShouldConnect ) {
							log.info("在连接完成以后，发现不需要连接了，马上断开连接");
							disconnect();
						}
					} else {
						mConnectFuture.cancel();
						if( hasNetwork() ) {
							if ( isSocketShouldConnect && SharePrefrenUtil.getIsLogin() ) {
								log.info("连接没有成功建立，重新创建连接");
								// 发送socket从新连接事件，等一会儿再连（每次多等2秒，最多1分钟）
								EventBus.getDefault().post(new SocketEvent(6,++retryCount));
								try {
									Thread.sleep(Math.min(retryCount * 2000L, 60000L));
								} catch (InterruptedException e) {
									return;
								}
								// 等待期间可能已经退出登录
								if ( isSocketShouldConnect && SharePrefrenUtil.getIsLogin() ) {
									// isConnecting was already cleared after the wait, so this
									// call passes the guard and starts a new connect thread.
									connect();
								}
							} else {
								log.info("连接已经被取消，不再重连");
								retryCount = 0;
							}
						} else {
							log.info("连接失败，当前没有有效的网络，不进行重连");
							retryCount = 0;
						}
					}
				} else {
					// No retry is scheduled without a network; NetStateReceiver starts the socket
					// again when connectivity returns.
					isConnecting = false;
				}
			}
		}).start();
	}
	
	private void confSocketConn(NioSocketConnector conn) {
		// Registering the service as listener is what makes sessionCreated below run for each new
		// session.
		conn.addListener(this);
		DefaultIoFilterChainBuilder chain = conn.getFilterChain();
		// 设置过滤器
		chain.addLast("codec", new ProtocolCodecFilter(new CharsetFactory()));
		{
			// 设置心跳包
			KeepAliveFilter kaf = new KeepAliveFilter(
					new KeepAliveMessageFactory() {

						@Override
						public boolean isRequest(IoSession session,Object message) {
						    boolean ret=false;
						    try {
                            	 // Any parse failure returns false; a ping without a data object
                            	 // throws at getJSONObject and so is not reported as a request.
                            	 JSONObject temp = new JSONObject((String) message);
                            	 if(temp.getString("type").equals("ping")){
                            		 JSONObject data=temp.getJSONObject("data");
                                     // A ping whose data has notice_type "7" makes the application
                                     // exit with data.content before the check below.
                                     if(data!=null&&data.getString("notice_type").equals("7"))  {
                                			MyApplication.getInstance().exit(true,data.getString("content"));
                                	}  
								}
								ret=StringUtil.isEqualsString(temp.getString("type"), SocketConfig.HEART_TYPE);
								return ret;
							} catch (Exception e) {
								return ret;
							}
                            
						}

						@Override
						public boolean isResponse(IoSession session,Object message) {
							// Any message whose type equals HEART_TYPE counts as a heartbeat
							// response; non-JSON text returns false.
							boolean ret=false;
							try {
								JSONObject temp = new JSONObject((String) message);
									ret=	StringUtil.isEqualsString(temp.getString("type"), SocketConfig.HEART_TYPE);;
							} catch (Exception e) {
							}
							return ret;
						}

						@Override
						public Object getRequest(IoSession session) {
							return getHeartbeatString();
						}

						@Override
						public Object getResponse(IoSession session,Object message) {
							return getHearbeatResponseString();
						}
					}, IdleStatus.BOTH_IDLE);
			// Forwarding passes idle events on down the chain, so SocketMsgHandler.sessionIdle
			// still runs.
			kaf.setForwardEvent(true);
			chain.addLast("heartbeat", kaf);
		}
		conn.setHandler(getIoHandler());
	}
	
	
	
	private void confSessionConfig(IoSessionConfig config) {
		int hbFreq = getHeartbeatFrequence();
		String hbStr = getHeartbeatString();
		
		// The idle time and read mode are applied only when both a positive frequency and a
		// heartbeat string exist; the frequency value is passed through unchanged.
		if ( hbFreq > 0 && hbStr != null ) {
			config.setBothIdleTime(hbFreq);
			config.setUseReadOperation(true);
		}
	}
	
	@Override
	public void serviceActivated(IoService service) throws Exception {
		// Not use
	}
	@Override
	public void serviceDeactivated(IoService service) throws Exception {
		// Not use
	}
	@Override
	public void serviceIdle(IoService service, IdleStatus idleStatus) throws Exception {
		// Not use
	}
	
	/**
	 * 断开Socket的连接
	 */
	protected void disconnect() {
		// The flag is cleared even when not connected, so a connect in progress closes its session
		// on completion and stops retrying.
		this.isSocketShouldConnect = false;
		if ( isConnected() ) {
			new Thread() {
				@Override
				public void run() {
					// 为了确保在close方法里connector不为空，这里没有直接使用成员变量conn
					// 而且使用一个本地变量来close 
					NioSocketConnector connector = conn; 
					// Clearing conn at once makes isConnected false and makes the next connect
					// build a new connector.
					conn = null;
					
					if(mSession != null) {
						mSession.close(true);
						CloseFuture closeFuture = mSession.getCloseFuture();
						if(closeFuture != null)
							closeFuture.awaitUninterruptibly();
					}
					if(connector != null)
						connector.dispose();
					EventBus.getDefault().post(new SocketEvent(2));
					
					// A connect call made during the close sets the flag again and keeps the
					// service running.
					if ( !isSocketShouldConnect ) {
						SocketService.this.stopSelf();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 发送消息
	 */
	protected void sendMessage(String msg) {
		if( msg != null ) {
			sendMsgExecutor.execute(new SendMessageRunnable(msg));
		}
	}
	/**
	 * 发送心跳
	 */
	protected void sendHeartbeat() {
		long diff = System.currentTimeMillis() - lastHeartbeatSend;
		// With the 10000 ms frequency, heartbeats requested less than 5000 ms after the last one
		// are skipped.
		if( diff > (getHeartbeatFrequence() >> 1) ) {
			lastHeartbeatSend = System.currentTimeMillis();
			sendMessage(getHeartbeatString());
		}
	}
	
	/**
	 * 支持发送消息到远端
	 */
	private ExecutorService sendMsgExecutor;
	private class SendMessageRunnable implements Runnable {
		
		private String msg;
		SendMessageRunnable(String msg) {
			this.msg = msg;
		}
		
		@Override
		public void run() {
			// If not connected, a connect is started, but this message itself is not resent; the
			// failure event carries a text instead.
			if ( checkConnected(true) ) {
				mSession.write(msg);
				// The event is posted as soon as the write is issued, without waiting for the
				// write to complete.
				EventBus.getDefault().post(new SocketEvent(5));
			} else {
				// 发送消息失败
				EventBus.getDefault().post(new SocketEvent(4, "TCP没有连接"));
			}
		}
	}
	
	/**
	 * 检查当前是否已连接
	 * @param connectIfNeed 没有连接时是否要进行连接
	 */
	private boolean checkConnected(boolean connectIfNeed) {
		if ( isConnected() ) {
			return true;
		} else {
			if( connectIfNeed && hasNetwork() ) {
				connect();
			}
			return false;
		}
	}
	
	private int retryCount;
	
	private boolean hasNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if ( info == null )
			return false;
		else
			return info.isAvailable();
	}
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		// 连接线程可能还没保存会话，登录消息要用它
		mSession = session;
		// The login goes through the executor, so it queues behind any sends already waiting.
		EventBus.getDefault().post(new SocketEvent(0));
		String loginStr = getLoginString();
		if( loginStr != null ) {
			sendMessage(loginStr);
		}
	}
	@Override
	public void sessionClosed(IoSession session) throws Exception {
	}

	@Override
	public void sessionDestroyed(IoSession session) throws Exception {
		// Not use
	}
	
	/**
	 * 心跳包发送的频率（毫秒）
	 */
	protected int getHeartbeatFrequence() {
		return 10000;
	}
	
	/**
	 * 获取心跳发送的内容
	 */
	protected String getHeartbeatString() {
		return "{\"type\":\"ping\"}";
	}
	/**
	 * 获取心跳响应的内容
	 */
	protected String getHearbeatResponseString() {
		return "{\"type\":\"ping\"}";
	}
	/**
	 * 获取登录内容
	 */
	protected String getLoginString() {
		// The stored credentials are serialised by Gson together with type "online"; a HashMap
		// gives no fixed key order in the JSON.
		String userName = SharePrefrenUtil.getUsername();
		String password = SharePrefrenUtil.getPassword();
		HashMap<String, String> params=new HashMap<>();
		params.put("username", userName);
		params.put("password", password);
		params.put("type","online");
		return CommonUtil.getGson().toJson(params);
	}
	/**
	 * 设置IoHandler
	 */
	protected IoHandlerAdapter getIoHandler() {
		// Called once per connector build, so each new connector gets its own handler.
		return new SocketMsgHandler();
	}
	
	/**
	 * 获取Socket连接地址
	 */
	protected InetSocketAddress getConnectAddress(){
		// Host and port are read on every attempt, so changes to SocketConfig apply from the next
		// connect.
		return new InetSocketAddress(SocketConfig.SOCKET_HOST, SocketConfig.SOCKET_PORT);
	}
}
