/*
 * Builds a business-data request to delete a named file. A ClientDelSliceFile message is filled by
 * fillCommonInfo, then passed to buildBusiData with the receiver id and the number 8.
 */
package request;

import com.bmob.btp.callback.DeleteFileListener;

import java.nio.ByteBuffer;

import message.ClientDelSliceFile;

public final class DeleteFileRequest extends CommandRequest {

    private String filename;

    public DeleteFileRequest(int receiverId, String filename, DeleteFileListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
	this.filename = filename;
    }

    @Override
    public final ByteBuffer buildBody() {
	ClientDelSliceFile clientDelSliceFile = new ClientDelSliceFile(filename);
	fillCommonInfo(clientDelSliceFile);
	return buildBusiData(getReceiverId(), 8, clientDelSliceFile);
    }
}
