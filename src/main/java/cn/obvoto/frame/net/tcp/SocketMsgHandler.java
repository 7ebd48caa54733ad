/*
 * MINA event handler for the client session. It sets a both-idle timeout, writes a ping when that
 * idle fires, and turns each received text message into a SocketEvent on EventBus. When the
 * session closes it posts a SocketEvent and, if the stored login state says the user is logged in,
 * starts the socket again through SocketHelpers, so a dropped connection is reopened without
 * caller action.
 */
package cn.obvoto.frame.net.tcp;

import cn.obvoto.frame.net.tcp.entity.SocketEvent;
import cn.obvoto.rkhelper.chat.entity.SocketReceive;

import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import de.greenrobot.event.EventBus;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.impl.AndroidLogger;
import org.slf4j.impl.AndroidLoggerFactory;

/**
 * Socket另一头接到消息后的处理
 */
public class SocketMsgHandler extends IoHandlerAdapter {

	private final AndroidLogger log;

	public SocketMsgHandler() {
		AndroidLoggerFactory factory = new AndroidLoggerFactory();
		this.log = (AndroidLogger) factory.getLogger("SocketMsgHandler");
	}
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		log.info("sessionCreated");
		// 设置会话在空闲状态下的空闲超时时间
		session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
	}
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		log.info("sessionOpned");
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		log.info("sessionClosed");
		EventBus.getDefault().post(new SocketEvent(1));
		if (SharePrefrenUtil.getIsLogin()) {
			SocketHelpers.startSocket(MyApplication.getInstance());
		}
	}
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		log.info("sessionIdle");
		if (status == IdleStatus.BOTH_IDLE) {
			// The literal matches SocketService.getHeartbeatString and is passed through the codec
			// filter like any other message.
			session.write("{\"type\":\"ping\"}");
		}
		
	}
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		log.error("exceptionCaught", cause);
	}
	
	@Override
	public void messageReceived(IoSession session, Object message)throws Exception {
		super.messageReceived(session, message);
		// The byte copy serves only to find the first zero byte; an empty message is dropped
		// before any parsing.
		byte[] ba = message.toString().getBytes("UTF-8");
		
		if(ba.length == 0) {
			return;
		}
		
		// 截断到第一个0字节为止
		int z = -1;
		// For example, if the bytes are the JSON text followed by two zero bytes, z is the index
		// of the first zero and only the bytes before it are decoded.
		for(int i = 0; i < ba.length; i++) {
			if(ba[i] == 0) {
				z = i;
				break;
			}
		}
		// With no zero byte, z stays -1 and the message text is delivered unchanged.
		String msg = message.toString();
		if(z > -1) {
			msg = new String(ba, 0, z, "UTF-8");
		}
		log.debug("接收到消息：" + msg);
		deliverMsg(msg);
		super.messageReceived(session, message);
	}
	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		log.debug("发送消息: " + message.toString());
		super.messageSent(session, message);
	}
	
	protected void deliverMsg(String msg) {
		// A message with no type gets code 5 when flag equals "success" and 4 otherwise; every
		// typed message gets code 3, and the parsed SocketReceive travels with the event.
		SocketReceive rs =SocketReceive.fromJson(msg);
		int actId = 3;
		if (rs.type==null) {
			if (StringUtil.isEqualsString(rs.flag, "success")) {
				actId = 5;
			}else {
				actId = 4;
			}
		}
		EventBus.getDefault().post(new SocketEvent(actId, rs));
	}
	
}
