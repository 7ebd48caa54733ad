// Stand-in for the Bmob file-transfer SDK's ClientDownloadFileInfo: the body asking for a file's thumbnail (file
// name and type).
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientDownloadFileInfo extends Message {

	private final String filename;
	private final int fileType;

	public ClientDownloadFileInfo(String filename, int fileType) {
		this.filename = filename;
		this.fileType = fileType;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("filename", filename);
		json.put("type", fileType);
	}
}
