// Stand-in for the Bmob file-transfer SDK's ClientDelSliceFile: the body asking to delete a file.
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientDelSliceFile extends Message {

	private final String filename;

	public ClientDelSliceFile(String filename) {
		this.filename = filename;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("filename", filename);
	}
}
