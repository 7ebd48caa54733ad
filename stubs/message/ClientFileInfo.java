// Stand-in for the Bmob file-transfer SDK's ClientFileInfo: the body of an upload request: the file's name, size and
// type (its local path is not sent).
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientFileInfo extends Message {

	private final String filename;
	private final long size;
	private final int fileType;

	public ClientFileInfo(String filename, long size, int fileType, String filePath) {
		this.filename = filename;
		this.size = size;
		this.fileType = fileType;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("filename", filename);
		json.put("size", size);
		json.put("type", fileType);
	}
}
