// Stand-in for the Bmob file-transfer SDK's Packet (transport): a reply that the runtime read from a connection:
// its command type, session and data (a 2-byte status, then what the command says).
package transport;

import protocol.SessionInfo;

public class Packet {

	private final int type;
	private final SessionInfo session;
	private final byte[] data;

	public Packet(int type, SessionInfo session, byte[] data) {
		this.type = type;
		this.session = session;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public SessionInfo getSessionInfo() {
		return session;
	}

	public byte[] getData() {
		return data;
	}
}
