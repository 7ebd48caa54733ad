// Stand-in for the Bmob file-transfer SDK's VideoPlayResponse: a video's play address (status 0 or 1: found, 2:
// not converted), bound to the session that asked for it.
package model;

import org.json.JSONObject;

import protocol.SessionInfo;

public final class VideoPlayResponse {

	private final JSONObject json;
	private int commandType;
	private SessionInfo session;

	public VideoPlayResponse(JSONObject json) {
		this.json = json;
	}

	public VideoPlayResponse bindSession(int commandType, SessionInfo session) {
		this.commandType = commandType;
		this.session = session;
		return this;
	}

	public byte getStatus() {
		return (byte) json.optInt("status");
	}

	public String getUrl() {
		return json.optString("url");
	}
}
