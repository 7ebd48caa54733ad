/*
 * Builds an Extra_Address_Tracker packet that carries only the receiver id and the command, with a
 * null body and no listener.
 */
package request;

import android.content.Context;

import java.nio.ByteBuffer;

public final class AddressTrackerRequest extends CommandRequest {

    public AddressTrackerRequest(Context context, int receiverId) {
	super(receiverId, protocol.CommandType.Extra_Address_Tracker, null);
    }

    @Override
    public final ByteBuffer buildBody() {
	return new packet.Packet((short) getReceiverId(), protocol.CommandType.Extra_Address_Tracker, null).toByteBuffer();
    }
}
