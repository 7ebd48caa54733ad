// Stand-in for the Bmob file-transfer SDK's ClientGetFileUrl: the body asking for a file's access URL.
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientGetFileUrl extends Message {

	private final String filename;

	public ClientGetFileUrl(String filename) {
		this.filename = filename;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("filename", filename);
	}
}
