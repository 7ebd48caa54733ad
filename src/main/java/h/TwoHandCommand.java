package h;

import android.content.Context;

import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.ShakeHandListener;
import com.bmob.utils.BmobLog;
import com.bmob.utils.BmobUtils;

import util.ByteUtils;

import java.util.List;

import transport.Packet;

import model.FileInfo;

import protocol.StatusCode;

import request.CommandRequest;
import request.RequestManager;
import request.RequestState;

import db.FileDatabase;

import task.ConnectTask;

import net.Connection;

import protocol.SessionInfo;

public class TwoHandCommand extends Command {
	
	private Context appContext;
	
	private Packet packet;
	
	private ShakeHandListener listener;
	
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
			final Connection connection, CommandRequest request) {
		
		this.appContext = context;
		
		this.packet = request.getPacket();
		
		this.listener = (ShakeHandListener) request.getListener();
		
		try {
			
			byte[] data =  packet.getData();
			
			byte[] codeBytes = new byte[2];
			
			for (int i = 0; i < codeBytes.length; i++) {
				
				codeBytes[i] = data[i];
				
			}
			
			int code  = ByteUtils.toInt(codeBytes) + 30000;
			
			BmobLog.i("command:Two hand\u8fd4\u56de\u7801= " + code);
			
			StatusCode statusCode = StatusCode.fromCode(code);
			
			if (statusCode == StatusCode.Success) {
				
				// 如果获得成功的话，
				// 然后这时可以发送注册请求，握手请求
				CommandRequest register = RequestManager.get(context).newHandshake();
				
				CommandRequest sendFileList = RequestManager.get(context).newFileRequest((CommonListener) null);
				
				if(connection != null && connection.isOpen()){
					
					connection.write(register.toBuffer());
					
					connection.write(sendFileList.toBuffer());
				
				}else{
					
					register.setState(RequestState.ERROR);
					
					sendFileList.setState(RequestState.ERROR);
					
				}
				
				if(listener != null){
					
					listener.onTwoHands(connection, code, "success");
				
				}
				
				this.sendFileList(context,connection);
				
			} else {
				
				BmobLog.i("command:Two hand\u8fd4\u56de\u9519\u8bef\uff1a" + code);
				
				if(listener != null){
					
					listener.onTwoHands(connection, code, StatusCode.describe(statusCode));
				}
			}
			
		} catch (Exception e) {
			
			BmobLog.i("command:Two hand\uff1a" + e);

			if(listener != null){
				
				listener.onTwoHands(connection,StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
			}
		}
	}
	
	private void sendFileList(final Context context,final Connection connection){
		
		List<ConnectTask> list = BmobUtils.getTasks(context, true);
		
		if(list != null && list.size() > 0){
			
			for (int i = 0, size = list.size(); i < size; i++) {
					final ConnectTask task = list.get(i);
					List<FileInfo> sendList = FileDatabase.getInstance(context).getFiles(task.getId());
					FileDatabase.getInstance(context).save(
							task.getId(), sendList);
					// 发送文件列表
					RequestManager.get(context).sendFiles(connection,task.getPath(),sendList,new CommonListener() {

								@Override
								public void onSuccess() {
									FileDatabase.getInstance(context).delete(task.getId());
									FileDatabase.getInstance(context).clearUploaded(task.getId());
								}

								@Override
								public void onError(int code, String msg) {
									
								}
							});
				}
		}
		
	}
	
	@Override
	public final void tick() {
		
	}

	@Override
	public final boolean isFinished() {
		
		return true;
	}

	@Override
	public final void clear() {

		RequestManager.get(appContext).release(getCommandType(), getSessionInfo());
	}

}
