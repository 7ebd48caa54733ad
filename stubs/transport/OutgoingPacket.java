// Stand-in for the Bmob file-transfer SDK's OutgoingPacket: data the client sends within a session: the command
// type (2 bytes), the session id (4 bytes), the data's length (4 bytes) and the data, numbers high byte first.
package transport;

import java.nio.ByteBuffer;

import protocol.SessionInfo;

public class OutgoingPacket {

	private final short type;
	private final SessionInfo session;
	private final byte[] data;

	public OutgoingPacket(short type, SessionInfo session, byte[] data) {
		this.type = type;
		this.session = session;
		this.data = data;
	}

	/** The packet's bytes, ready to be read (position 0). */
	public ByteBuffer toBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(10 + data.length);
		buffer.putShort(type).putInt(session == null ? 0 : session.getId()).putInt(data.length).put(data);
		buffer.flip();
		return buffer;
	}
}
