/*
 * Sends a caller-supplied ClientPayload as business data, passing it unchanged to buildBusiData
 * with the receiver id and the number 6.
 */
package request;

import com.bmob.btp.callback.CommonListener;

import java.nio.ByteBuffer;

import message.ClientPayload;

public final class SendRequest extends CommandRequest {
    private ClientPayload payload;

    public SendRequest(int receiverId, ClientPayload payload, CommonListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
	this.payload = payload;
    }

    @Override
    public final ByteBuffer buildBody() {
	return buildBusiData(getReceiverId(), 6, payload);
    }
}
