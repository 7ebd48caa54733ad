/*
 * Builds a business-data request for the URL of a named file. The filename is wrapped in a
 * ClientGetFileUrl message and handed to buildBusiData with the receiver id and the number 7.
 */
package request;

import com.bmob.btp.callback.GetAccessUrlListener;

import java.nio.ByteBuffer;

import message.ClientGetFileUrl;

public final class AccessUrlRequest extends CommandRequest {
    private String filename;

    public AccessUrlRequest(int receiverId, String filename, GetAccessUrlListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
	this.filename = filename;
    }

    @Override
    public final ByteBuffer buildBody() {

	ClientGetFileUrl clientGetFileUrl = new ClientGetFileUrl(filename);
	return buildBusiData(getReceiverId(), 7, clientGetFileUrl);
    }

}
