package h;

import android.content.Context;

import com.bmob.btp.callback.DownloadListener;
import com.bmob.utils.BmobLog;

import util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import download.DownloadSession;

import transport.OutgoingPacket;
import transport.Packet;

import model.DownloadHeader;
import model.DownloadInfo;

import protocol.SignCode;
import protocol.SessionInfo;
import protocol.StatusCode;

import request.CommandRequest;
import request.RequestManager;
import request.RequestState;

import net.Connection;

import org.json.JSONObject;

public class DownloadCommand extends Command {
	
	private Packet packet ;
	
	private Context appContext;
	
	private DownloadInfo downloadInfo;
	
	private DownloadSession downloadSession;
	
	private DownloadListener downloadListener;
	
	private Connection connection;
	
	private CommandRequest request;
	
	private int transferType = 0;
	
	@Override
	public final int getCommandType() {
		
		return this.packet.getType();
	}

	@Override
	public final SessionInfo getSessionInfo() {
		
		return this.packet.getSessionInfo();
	}
	
	@Override
	public final void execute(final Context context, final Connection connection, CommandRequest request) {
		
		this.appContext = context;
		
		this.downloadSession = DownloadSession.getInstance(context);
		
		this.request = request;
		
		this.packet = request.getPacket();
		
		this.downloadListener = (DownloadListener) request.getListener();
		
		this.downloadInfo = (DownloadInfo) request.getInfo();
		
		this.downloadSession.setInfo(downloadInfo);
		
		this.connection = connection;
		
		try {
			
			byte[] data = packet.getData();
			
			byte[] codeBytes = new byte[2];
			
			for (int i = 0; i < codeBytes.length; i++) {
				
				codeBytes[i] = data[i];
				
			}
			
			byte type = data[2];
			
			int code  = ByteUtils.toInt(codeBytes) + 30000;
			
			StatusCode statusCode = StatusCode.fromCode(code);
			
			if(statusCode == StatusCode.Success){
				
				if(type == 0){
				
					int otherLength = data.length - 3;
					
					byte[] other = new byte[otherLength];
					
					for (int i = 0; i < otherLength; i++) {
						
						other[i] = data[i+3];
						
					}
					
					String json = ByteUtils.toText(other);
					
					BmobLog.i("CommandDownload \u63a5\u6536\u5230\u7684\u6587\u4ef6\u63e1\u624b\u4fe1\u606f\uff1a"+json);
					
					// 第一次得到DownloadHeader，这时开始准备文件
					DownloadHeader dh = new DownloadHeader(new JSONObject(json));
					
					downloadSession.setHeader(dh);
					
					downloadSession.prepare();
					// 某一个时刻的start，可能是下载的chunk或者file
					int infoType = downloadInfo.getType();
					
					this.request.setState(RequestState.PROGRESS);
					// 赋值
					transferType = infoType;
					
					int startPosition = 0;
					
					if(transferType == SignCode.START){
						
						startPosition = 0;
						
					}else if(transferType == SignCode.CHUNK){
						
						startPosition = downloadSession.getSize();
						
					}else if(transferType == SignCode.FILE){
						
						startPosition = downloadSession.getSize();
					
					}
					this.notifyServer(SignCode.START,startPosition);
					
				}else{
					
					// 处理chunk数据
					writeChunk(data);	
				}
			}else{
				// 状态码错误
				BmobLog.i("CommandDownload-->\u72b6\u6001\u7801\u9519\u8bef\uff1a" + code);
				
				this.postError(downloadListener,code,StatusCode.describe(statusCode));				
			}
			
		} catch (Exception e) {
			
			BmobLog.i("CommandDownload-->\u89e3\u6790\u6570\u636e\u5305\u9519\u8bef\uff1a" + e);
			
			this.postError(downloadListener,StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(),e.getMessage());
			
		}
	}
	
	@Override
	public final boolean isFinished() {
		
		return finished;
	}

	@Override
	public final void tick() {

		// 在下载过程中，如果tick时已经中断了，则重新下载
		if(!downloadSession.isRunning()){
			
			downloadSession.start(downloadSession.getStartPosition());
			
		}

	}
	
	@Override
	public final void clear() {

	}
	
	private void writeChunk(byte[] data){
		
		int hashType = downloadSession.getConfig().getHashType();
		
		int hashTypeLength = 2;
		
		if(hashType == 0){
			
			hashTypeLength = 2;
			
		}else if(hashType == 1){
			
			hashTypeLength = 4;
		}
		
		byte[] chunkIndexBytes = new byte[hashTypeLength];
		
		for (int i = 0; i < chunkIndexBytes.length; i++) {
			
			chunkIndexBytes[i] = data[i+3];
			
		}
		
		int chunkIndex = ByteUtils.toInt(chunkIndexBytes);
		
		int chunkSize = downloadSession.getBufferSize();
		
		RandomAccessFile writer = null;
		
		try {
			
			writer = new RandomAccessFile(downloadSession.getFilePath(), "rw");
			// 跳到该chunk的写入位置
			writer.skipBytes(chunkIndex * chunkSize);
			
			int otherLength = data.length - 3 - hashTypeLength;
			
			// 取出chunk的文件数据
			byte[] filedata = new byte[otherLength];
			
			for (int i = 0; i < otherLength; i++) {
				
				filedata[i] = data[i+3+hashTypeLength];
				
			}
			// 判断是否为压缩格式
			if (downloadSession.getCompressFlag() == 1) {
				
				byte[] buffer = new byte[downloadSession.getBufferSize()];
				
				ByteArrayInputStream stream = new ByteArrayInputStream(filedata);
				
				GZIPInputStream gis = new GZIPInputStream(stream);
				
				while (true) {
					int offset = gis.read(buffer, 0, chunkSize);
					if (offset == -1) {
						break;
					}
					writer.write(buffer, 0, offset);
				}
				gis.close();
			} else {
				writer.write(filedata, 0, filedata.length);
			}
			// 标记chunk
			downloadSession.markChunk(chunkIndex);
			// 显示进度
			int progress = downloadSession.getProgress(chunkIndex);
			
			if(progress >= 100){
				
				progress = 99;
			
			}
			
			this.postProgress(downloadListener,downloadSession.getFilePath(), progress);
			
		} catch (Exception e) {

			// 写入失败时报告错误
			BmobLog.i("CommandDownload-->writeChunk error: " + e);
			
			this.postError(downloadListener,StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(),e.getMessage());
			
		} finally{
			
			if(downloadSession.isCompleted()){
				
				// 完成
				finish();
			
			}
			
			if(writer != null){
				
				try {
					
					writer.close();
					
				} catch (IOException e) {

				}
					
			}
		}
	}
	
	private void finish() {
		// 在此处结束，最后一个得到100进度
		postProgress(downloadListener, downloadSession.getFilePath(), 100);
		// 结束
		final DownloadListener listener = this.downloadListener;
		final String filePath = downloadSession.getFilePath();
		Command.postResponse(new Runnable() {
			
			@Override
			public void run() {
				
				if (listener != null) {
					
					listener.onFinish(filePath);
				
				}	
			}
		});
		Command.postResponse(new PostDownloadResult(this, listener, filePath));
		
		// 在这里释放，把信息带回服务器
		notifyServer(SignCode.END,downloadSession.getStartPosition());	

		downloadSession.release();
		
		finished = true;
		
		this.request.setState(RequestState.FINISH);
		
		RequestManager.get(appContext).release(this.getCommandType(), this.getSessionInfo());

	}
	
	// 通知服务器当前的传输状态
	private void notifyServer(int state,int startPosition) {

		try {

			ByteBuffer buffer = new OutgoingPacket((short) getCommandType(), getSessionInfo(),
					downloadSession.buildPacketData(state,startPosition)).toBuffer();
			
			if(connection != null && connection.isOpen()){
				connection.write(buffer);

			}else{
				
				this.request.setState(RequestState.ERROR);
				
				this.postError(downloadListener,StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(),
						StatusCode.describe(StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
			}

		} catch (Exception e) {

			BmobLog.i("notifyServer--->type = "+state+"\u9519\u8bef\u5f02\u5e38\uff1a"+e.getMessage());
		}
	}

}
