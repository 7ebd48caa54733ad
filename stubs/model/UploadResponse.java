// Stand-in for the Bmob file-transfer SDK's UploadResponse: an upload handshake's reply: its sign (SignCode), the
// chunk size, how chunk indexes are sent (indexType 0: 2 bytes, 1: 4 bytes) and, once finished, the stored file.
package model;

import org.json.JSONObject;

public final class UploadResponse {

	private final JSONObject json;

	public UploadResponse(JSONObject json) {
		this.json = json;
	}

	public int getSign() {
		return json.optInt("sign");
	}

	public int getChunkSize() {
		return json.optInt("chunkSize");
	}

	public int getIndexType() {
		return json.optInt("indexType");
	}

	public FileResponse getFileResponse() {
		return new FileResponse(json.optJSONObject("file"));
	}
}
