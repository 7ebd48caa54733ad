// Stand-in for the Bmob file-transfer SDK's Packet (packet): a request as it goes on the wire: the receiver id (2
// bytes), the command (1 byte), the body's length (4 bytes) and the body, numbers high byte first.
package packet;

import java.nio.ByteBuffer;

import protocol.CommandType;

public class Packet {

	private final short receiverId;
	private final CommandType command;
	private final byte[] body;

	public Packet(short receiverId, CommandType command, byte[] body) {
		this.receiverId = receiverId;
		this.command = command;
		this.body = body == null ? new byte[0] : body;
	}

	/** The packet's bytes, ready to be read (position 0). */
	public ByteBuffer toByteBuffer() {
		ByteBuffer buffer = ByteBuffer.allocate(7 + body.length);
		buffer.putShort(receiverId).put((byte) command.getValue()).putInt(body.length).put(body);
		buffer.flip();
		return buffer;
	}
}
