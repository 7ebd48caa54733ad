/*
 * Builds a Download packet that tells where a file transfer should continue. It asks the
 * TransferManager for the file's thread count and received size, puts them into a ClientFileRange
 * message, and sends that message's bytes behind a leading zero byte.
 */
package request;

import android.content.Context;

import com.bmob.btp.callback.DownloadListener;

import java.nio.ByteBuffer;

import message.ClientFileRange;
import protocol.SignCode;

public final class DownloadRequest extends CommandRequest {

    private Context context;
    private String fileName;

    public DownloadRequest(Context context, int receiverId, String fileName, DownloadListener listener) {
	super(receiverId, protocol.CommandType.Download, listener);
	this.context = context;
	this.fileName = fileName;
    }

    @Override
    public final ByteBuffer buildBody() {
	int thread = transfer.TransferManager.getInstance(context).getThreadCount(fileName);
	// Any recorded thread marks this as a resumed download; with none, the type byte stays 0.
	byte resumeFrom = thread > 0 ? SignCode.RESUME_DOWNLOAD : (byte) 0;
	int rev = transfer.TransferManager.getInstance(context).getReceivedSize(fileName);
	ClientFileRange clientFileRange = new ClientFileRange(fileName, rev);
	fillCommonInfo(clientFileRange);
	clientFileRange.setType(resumeFrom);
	byte[] body = clientFileRange.toBytes();
	// The body is shifted one place to make room for the zero byte, so a 20-byte body gives a
	// 21-byte extension.
	byte[] extend = new byte[body.length + 1];
	extend[0] = (byte) 0;
	for (int i = 0; i < body.length; i++) {
	    extend[i + 1] = body[i];
	}
	return new packet.Packet((short) getReceiverId(), protocol.CommandType.Download, extend).toByteBuffer();
    }
}
