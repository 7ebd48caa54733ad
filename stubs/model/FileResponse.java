// Stand-in for the Bmob file-transfer SDK's FileResponse: a file stored on the server (filename, group, url, its
// path under the download host) and the reply's text.
package model;

import org.json.JSONObject;

public final class FileResponse {

	private final JSONObject json;

	public FileResponse(JSONObject json) {
		this.json = json;
	}

	public String getFilename() {
		return json.optString("filename");
	}

	public String getGroup() {
		return json.optString("group");
	}

	public String getUrl() {
		return json.optString("url");
	}

	public String getPath() {
		return json.optString("path");
	}

	public String getRawData() {
		return json.toString();
	}
}
