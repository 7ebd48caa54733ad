/*
 * Builds the same two-byte zero-extension GetBusiData packet as the command-data request,
 * addressed to the receiver id, but reports to a CommonListener.
 */
package request;

import com.bmob.btp.callback.CommonListener;

import java.nio.ByteBuffer;

public final class CommonRequest extends CommandRequest {

    public CommonRequest(int receiverId, CommonListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
    }

    @Override
    public final ByteBuffer buildBody() {
	byte[] extend = codec.ByteUtil.shortToBytes(0);
	return new packet.Packet((short) this.getReceiverId(), protocol.CommandType.GetBusiData, extend).toByteBuffer();
    }
}
