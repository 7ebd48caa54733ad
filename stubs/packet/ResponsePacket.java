// Stand-in for the Bmob file-transfer SDK's ResponsePacket: transport.Packet under the names the newer commands use.
package packet;

import protocol.SessionInfo;

public class ResponsePacket extends transport.Packet {

	public ResponsePacket(int commandType, SessionInfo session, byte[] data) {
		super(commandType, session, data);
	}

	public int getCommandType() {
		return getType();
	}
}
