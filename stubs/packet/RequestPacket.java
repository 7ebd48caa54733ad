// Stand-in for the Bmob file-transfer SDK's RequestPacket: transport.OutgoingPacket under the names the newer
// commands use.
package packet;

import java.nio.ByteBuffer;

import protocol.SessionInfo;
import transport.OutgoingPacket;

public class RequestPacket extends OutgoingPacket {

	public RequestPacket(short type, SessionInfo session, byte[] data) {
		super(type, session, data);
	}

	public ByteBuffer toByteBuffer() {
		return toBuffer();
	}
}
