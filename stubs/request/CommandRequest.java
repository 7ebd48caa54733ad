// Stand-in for the Bmob file-transfer SDK's CommandRequest: the base of the requests. A request builds its packet
// (buildBody; toBuffer), holds its listener and state, and is the context its reply's command runs in: the runtime
// hands it the reply packet and the data the command works on (UploadFile, DownloadInfo, DeleteFileRequest).
package request;

import java.nio.ByteBuffer;

import com.bmob.utils.CommonUtils;

import message.Message;
import packet.ResponsePacket;
import protocol.CommandType;

public abstract class CommandRequest {

	private final int receiverId;
	private final Object listener;
	private ResponsePacket packet;
	private Object data;
	private RequestState state = RequestState.NONE;

	protected CommandRequest(int receiverId, CommandType type, Object listener) {
		this.receiverId = receiverId;
		this.listener = listener;
	}

	public abstract ByteBuffer buildBody();

	public ByteBuffer toBuffer() {
		return buildBody();
	}

	public int getReceiverId() {
		return receiverId;
	}

	public Object getListener() {
		return listener;
	}

	public ResponsePacket getPacket() {
		return packet;
	}

	public void setPacket(ResponsePacket packet) {
		this.packet = packet;
	}

	public Object getRequestData() {
		return data;
	}

	public Object getInfo() {
		return data;
	}

	public void setRequestData(Object data) {
		this.data = data;
	}

	public RequestState getState() {
		return state;
	}

	public void setState(RequestState state) {
		this.state = state;
	}

	/** A GetBusiData packet: the subcommand (2 bytes), then the message's bytes. */
	protected ByteBuffer buildBusiData(int receiverId, int subCommand, Message message) {
		byte[] sub = codec.ByteUtil.shortToBytes(subCommand);
		byte[] body = message.toBytes();
		byte[] extend = new byte[sub.length + body.length];
		System.arraycopy(sub, 0, extend, 0, sub.length);
		System.arraycopy(body, 0, extend, sub.length, body.length);
		return new packet.Packet((short) receiverId, CommandType.GetBusiData, extend).toByteBuffer();
	}

	/** The information every such body carries: the time stamp. */
	protected void fillCommonInfo(Message message) {
		message.setTimestamp(CommonUtils.getTimestamp());
	}
}
