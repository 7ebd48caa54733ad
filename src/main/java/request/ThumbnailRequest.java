/*
 * Asks for a thumbnail of a named file. The file name and the caller's file type go into a
 * ClientDownloadFileInfo message, which buildBusiData sends to the receiver with the number 1.
 */
package request;

import com.bmob.btp.callback.ThumbnailListener;

import java.nio.ByteBuffer;

import message.ClientDownloadFileInfo;

public final class ThumbnailRequest extends CommandRequest {
    private String fileName;
    private int fileType;

    public ThumbnailRequest(int receiverId, String fileName, int fileType, ThumbnailListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
	this.fileName = fileName;
	this.fileType = fileType;
    }

    @Override
    public final ByteBuffer buildBody() {
	ClientDownloadFileInfo clientDownloadFileInfo = new ClientDownloadFileInfo(fileName, fileType);
	return buildBusiData(getReceiverId(), 1, clientDownloadFileInfo);
    }
}
