package h;

import android.content.Context;

import com.bmob.btp.callback.CommandListener;
import com.bmob.utils.BmobLog;

import util.ByteUtils;

import model.ExtraAddressInfo;

import config.ConfigStore;

import task.ConnectTask;
import task.ConnectWorker;

import protocol.CommandCode;
import protocol.SessionInfo;
import protocol.StatusCode;

import request.CommandRequest;
import request.RequestManager;

import net.Connection;

import transport.Packet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraAddressCommand extends Command {
	
	private Packet packet;
	
	@Override
	public final int getCommandType() {
		
		return packet.getType();
	}

	@Override
	public final SessionInfo getSessionInfo() {
		
		return packet.getSessionInfo();
	}
	
	@Override
	public final void execute(final Context context, 
			Connection connection, CommandRequest request) {
		
		this.packet =  request.getPacket();
		
		try {
			
			if(packet != null){
				
				byte[] data = packet.getData();
				
				byte[] codeBytes = new byte[2];
				
				for (int i = 0; i < codeBytes.length; i++) {
					
					codeBytes[i] = data[i];
					
				}
				
				int code = ByteUtils.toInt(codeBytes) + 30000;
				
				StatusCode statusCode = StatusCode.fromCode(code);
				
				if(statusCode == StatusCode.Success){
					
					byte[] other = new byte[data.length - 2];
					
					for (int i = 0; i < other.length; i++) {
						
						other[i] = data[i+2];
					}
					
					// 内置外网地址处理
					String result = ByteUtils.toText(other);
					
					BmobLog.i("CommandExtraAddress\u63a5\u6536\u5230\u7684json---->"+result);				
					
					// 解析返回的地址列表
					JSONArray array = new JSONArray(result);
					
					if (array.length() > 0) {
						
						for (int i = 0, size = array.length(); i < size; i++) {
							
							JSONObject object = array.getJSONObject(i);
							
							ExtraAddressInfo info = new ExtraAddressInfo(object);
							
							final ConfigStore store = new ConfigStore(context);
							
							if(info.getType() == 0){
								// 当服务器发回0时，作为外网IP的经验判断
								String baseIp = info.getIp();
								String basePort = info.getPort();
								store.put("extra_ip", baseIp);
								store.put("extra_port", basePort);
								
							}else if(info.getType() == CommandCode.EXTRA_ADDRESS){
								
								final ConnectWorker worker = ConnectWorker.getInstance(context);
								// 作为上传IP的参考
								String newExtraIp = store.getValue("network_ip", "");
								
								if(newExtraIp.equals("")){
									// 之前没有记录network_ip，则需要重新连接服务器获取
									RequestManager.get(context).connect(connection, new CommandListener() {
										
										@Override
										public void onSuccess(Object obj) {
											// 获取当前network_ip
											String ip = (String)obj;
											ConnectTask task = new ConnectTask(context, connection, info,ip);
											worker.enqueue(task);
											new Thread(worker).start();
										}
										
										@Override
										public void onError(int code, String msg) {
											
										}
									});
									
								}else{
									
									ConnectTask task = new ConnectTask(context, connection, info,newExtraIp);
									worker.enqueue(task);
									new Thread(worker).start();
								}

							}
						}
					}
					
				}else{
				
					BmobLog.i("CommandExtraAddress-->\u72b6\u6001\u7801\u9519\u8bef\uff1a" + code);
				
				}

			}
			
		} catch (Exception e) {

			BmobLog.i("CommandExtraAddress\u89e3\u6790\u8fd4\u56de\u7684\u6570\u636e\u51fa\u9519\uff1a" + e);
			
		}

	}
	
	@Override
	public final boolean isFinished() {
		
		return finished;
	}

	@Override
	public final void tick() {

	}

	@Override
	public final void clear() {

	}
}
