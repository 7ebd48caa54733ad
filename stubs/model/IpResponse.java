// Stand-in for the Bmob file-transfer SDK's IpResponse: this device's address as the server sees it, and the
// server's time (seconds).
package model;

import org.json.JSONObject;

public final class IpResponse {

	private final JSONObject json;

	public IpResponse(JSONObject json) {
		this.json = json;
	}

	public String getIp() {
		return json.optString("ip");
	}

	public long getServerTime() {
		return json.optLong("time");
	}
}
