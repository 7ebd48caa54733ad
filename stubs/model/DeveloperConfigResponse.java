// Stand-in for the Bmob file-transfer SDK's DeveloperConfigResponse: the app's settings on the file server: its
// download host (userDns), file size limit, thumbnail scale models and the server's time offset.
package model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeveloperConfigResponse {

	private final JSONObject json;

	public DeveloperConfigResponse(JSONObject json) {
		this.json = json;
	}

	public String getUserDns() {
		return json.optString("userDns");
	}

	public long getFileLimit() {
		return json.optLong("fileLimit");
	}

	public List<String> getScaleModels() {
		List<String> list = new ArrayList<String>();
		JSONArray array = json.optJSONArray("scaleModels");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	public long getServerInterval() {
		return json.optLong("serverInterval");
	}
}
