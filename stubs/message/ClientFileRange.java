// Stand-in for the Bmob file-transfer SDK's ClientFileRange: the body of a download request: the file, how many
// bytes are already here, and its type (SignCode.RESUME_DOWNLOAD when it goes on from them, else 0).
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientFileRange extends Message {

	private final String filename;
	private final int received;
	private byte type;

	public ClientFileRange(String filename, int received) {
		this.filename = filename;
		this.received = received;
	}

	public void setType(byte type) {
		this.type = type;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("filename", filename);
		json.put("received", received);
		json.put("type", type);
	}
}
