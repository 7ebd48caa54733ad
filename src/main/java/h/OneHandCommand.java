package h;

import android.content.Context;

import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.utils.BmobConfig;
import com.bmob.utils.BmobLog;
import com.bmob.utils.BmobUtils;

import config.DeviceInfo;

import connector.ConnectCallback;

import crypto.Crypto;
import crypto.EncryptedPayload;

import util.ByteUtils;

import job.JobSession;

import java.net.InetSocketAddress;

import transport.Packet;

import model.ConnectInfo;

import protocol.CipherAlgorithm;
import protocol.SessionInfo;
import protocol.StatusCode;

import request.CommandRequest;
import request.RequestManager;

import net.Connection;
import net.ConnectionSession;

import org.json.JSONObject;

public class OneHandCommand extends Command {
	private Connection connection;
	private Packet packet;
	ShakeHandListener listener;
	private Context appContext;
	@Override
	public final int getCommandType() {
		
		return packet.getType();
	}

	@Override
	public final SessionInfo getSessionInfo() {

		return packet.getSessionInfo();
	}

	@Override
	public final void execute(final Context context, Connection session,
			CommandRequest request) {
		
		this.appContext = context;
		
		this.packet = request.getPacket();
		
		this.connection = session;
		
		listener = (ShakeHandListener) request.getListener();
		
		try {
			
			byte[] data =  packet.getData();
			
			byte[] codeBytes = new byte[2];
			
			for (int i = 0; i < codeBytes.length; i++) {
				
				codeBytes[i] = data[i];
				
			}
			
			int code  = ByteUtils.toInt(codeBytes) + 30000;
			
			StatusCode statusCode = StatusCode.fromCode(code);
			
			if (statusCode == StatusCode.Success) {
				
				byte[] aead1 = new byte[16]; //AES密钥
				
				for (int i = 0; i < aead1.length; i++) {
					
					aead1[i] = data[i+3];
					
				}
				
				byte[] headbyte = new byte[data.length-17-2];
				
				for (int i = 0; i < headbyte.length; i++) {
					
					headbyte[i] = data[i+17+2];
					
				}
			
				//拿到head和包体数据
				String deviceId = DeviceInfo.getDeviceId(context);
				
				String ip = BmobUtils.getIpAddress(true);
				
				InetSocketAddress socketAddress = new InetSocketAddress(ip, 100);
				
				byte[] ipbytes = socketAddress.getAddress().getAddress();
				
				byte[] compoents = new byte[8]; //DES密钥：先取IP字节，不足部分用设备ID补齐
				
				int ipIndex = 0;
				
				int idIndex = 0;
				
				byte[] seqidbytes = deviceId.getBytes(BmobConfig.CHARSET);
				
				for (int i = 0; i < 8; i++) {
			
					if(i < ipbytes.length){
					
						compoents[i] = ipbytes[ipIndex];
					
						ipIndex+=1;
					
					}else{
					
						compoents[i] = seqidbytes[idIndex];
					
						idIndex+=1;
					}
				}
				
				// 先用AES解密，再用DES解密
				
				byte[] snd_decrypt  = Crypto.decrypt(headbyte, aead1, CipherAlgorithm.AES);
				
				byte[] decryptBytes = Crypto.decrypt(snd_decrypt, compoents,
						CipherAlgorithm.DES);
				
				//将回来json数据封装在EncryptPayload对象中
				EncryptedPayload com = new EncryptedPayload(decryptBytes, null, (byte) 1);
				// 得到内部经过加密的真实的byte[]数据
				String json = ByteUtils.toText(com.getKey());
				// 解析出ConnectInfo对象
				final ConnectInfo info = new ConnectInfo(new JSONObject(json));
				BmobLog.i("command:One hand\u89e3\u5bc6\u540e\u5f97\u5230\u7684\u771f\u5b9e\u6570\u636e= " + json);
				
				//开始连接JOB Server
				final OneHandCommand self = this;
				connection.getConnector().connect(info.getIp(),
					info.getPort(), new ConnectCallback() {
						
						@Override
						public void onConnected(Exception ex, 
								ConnectionSession conn) {

							if (ex == null) {
								
								self.tick();

								BmobLog.i("command:One-->\u8fde\u63a5Job Server\u6210\u529f:");

								CommandRequest cmd = RequestManager.get(context)
										.getPending();

								if (cmd == null) {
					
									cmd = RequestManager.get(context)
											.createRequest(info, listener);	
								}
								
								//发送上传任务请求
								conn.write(cmd.toBuffer());

								conn.setHandler(new JobSession(context, (Connection) conn));

							} else {

								BmobLog.i("command:One-->\u8fde\u63a5Job Server\u5931\u8d25 = " + ex.getMessage());
								// 连接JOB Server失败
								if (listener != null) {
									listener.onOneHands(
											StatusCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL
													.getValue(),
											StatusCode.describe(StatusCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL));
								}

							}
						}
					});

			} else {
				
				BmobLog.i("command:One hand\u8fd4\u56de\u9519\u8bef\uff1a" + code);
				
				if(listener != null){
					
					listener.onOneHands(code, StatusCode.describe(statusCode));
				}
			}
			
		} catch (Exception e) {
			
			BmobLog.i("command:One hand\uff1a" + e);

			if(listener != null){
				
				listener.onOneHands(StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
			}
		}
	}
	
	
	@Override
	public final boolean isFinished() {

		return true;
	}

	@Override
	public final void tick() {
		connection.close();
	}

	@Override
	public final void clear() {
		RequestManager.get(appContext).release(getCommandType(), getSessionInfo());

	}
	

}
