// Stand-in for the Bmob file-transfer SDK's ExtraAddressInfo: an extra server address (type, ip, port).
package model;

import org.json.JSONObject;

public final class ExtraAddressInfo {

	private final JSONObject json;

	public ExtraAddressInfo(JSONObject json) {
		this.json = json;
	}

	public int getType() {
		return json.optInt("type");
	}

	public String getIp() {
		return json.optString("ip");
	}

	public String getPort() {
		return json.optString("port");
	}
}
