/*
 * Builds a GetBusiData packet whose body is only the two bytes from shortToBytes(0). It is
 * addressed to the receiver id cut down to a short.
 */
package request;

import com.bmob.btp.callback.CommandListener;

import java.nio.ByteBuffer;

public final class CommandDataRequest extends CommandRequest {

    public CommandDataRequest(int receiverId, CommandListener listener) {
	super(receiverId, protocol.CommandType.GetBusiData, listener);
    }

    @Override
    public final ByteBuffer buildBody() {
	byte[] extend = codec.ByteUtil.shortToBytes(0);
	return new packet.Packet((short) this.getReceiverId(), protocol.CommandType.GetBusiData, extend).toByteBuffer();
    }
}
