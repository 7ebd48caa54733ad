// Stand-in for the Bmob file-transfer SDK's ConnectInfo: the job server that the first handshake's reply names
// (ip, port) and the sign that the second handshake sends it.
package model;

import org.json.JSONObject;

public final class ConnectInfo {

	private final JSONObject json;

	public ConnectInfo(JSONObject json) {
		this.json = json;
	}

	public String getIp() {
		return json.optString("ip");
	}

	public int getPort() {
		return json.optInt("port");
	}

	public String getSign() {
		return json.optString("sign");
	}
}
