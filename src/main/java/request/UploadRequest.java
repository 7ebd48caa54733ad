/*
 * Builds an Upload packet that announces a local file. It reads the file's size, matches its type
 * from the path and picks a remote file name. It then sends a ClientFileInfo message behind a
 * leading zero byte, laid out as the download request does.
 */
package request;

import android.content.Context;

import com.bmob.btp.callback.UploadListener;
import com.bmob.utils.BmobLog;
import com.bmob.utils.CommonUtils;

import java.io.File;
import java.nio.ByteBuffer;

import message.ClientFileInfo;
import message.Message;
import protocol.FileTypeUtil;

public final class UploadRequest extends CommandRequest {

    private Context context;
    private String filePath;

    public UploadRequest(Context context, int receiverId, String filePath, UploadListener listener) {
	super(receiverId, protocol.CommandType.UpLoad, listener);
	this.context = context;
	this.filePath = filePath;
    }

    @Override
    public final ByteBuffer buildBody() {
	File file = new File(filePath);
	// File.length returns 0 for a file that does not exist, so a bad path is sent with size 0.
	long fileSize = file.length();
	FileTypeUtil.FileTypeInfo CFacts = FileTypeUtil.match(filePath);
	// A path that FileTypeUtil cannot match gets type 0.
	int fileType = CFacts == null ? 0 : CFacts.type;
	String dbfileName = transfer.TransferManager.getInstance(context).getFileName(filePath);
	// A name the TransferManager already holds for this path is reused. Otherwise a new one is
	// generated and gets the type's extension below; a generated "abc" with extension "mp4"
	// becomes "abc.mp4".
	String fileName = dbfileName == null ? CommonUtils.generateFileName() : dbfileName;
	if (dbfileName == null) {
	    String ext = FileTypeUtil.getExtension(fileType);
	    // A null or empty extension leaves the generated name bare, and a reused stored name never
	    // gets an extension added.
	    if (ext != null && !ext.equals("")) {
		fileName += "." + ext;
	    }
	}
	BmobLog.i("RequestUpload -->" + "fileSize = " + fileSize + ",fileType = " + fileType + ",fileName = " + fileName);
	Message clientFileInfo = new ClientFileInfo(fileName, fileSize, fileType, filePath);
	fillCommonInfo(clientFileInfo);
	byte[] body = clientFileInfo.toBytes();
	byte[] extend = new byte[body.length + 1];
	extend[0] = (byte) 0;
	for (int i = 0; i < body.length; i++) {
	    extend[i + 1] = body[i];
	}
	return new packet.Packet((short) this.getReceiverId(), protocol.CommandType.UpLoad, extend).toByteBuffer();
    }
}
