// Stand-in for the Bmob file-transfer SDK's ThumbnailResponse: a thumbnail task's status (1 done, 0 failed), the
// thumbnail's name and its path under the download host.
package model;

import org.json.JSONObject;

public final class ThumbnailResponse {

	private final JSONObject json;

	public ThumbnailResponse(JSONObject json) {
		this.json = json;
	}

	public byte getStatus() {
		return (byte) json.optInt("status");
	}

	public String getThumbName() {
		return json.optString("thumbName");
	}

	public String getServerPath() {
		return json.optString("path");
	}
}
