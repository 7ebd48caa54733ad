// Stand-in for the Bmob file-transfer SDK's SliceSubmitResponse: a slice task's status, percent done and result.
package model;

import org.json.JSONObject;

public final class SliceSubmitResponse {

	private final JSONObject json;

	public SliceSubmitResponse(JSONObject json) {
		this.json = json;
	}

	public byte getStatus() {
		return (byte) json.optInt("status");
	}

	public byte getPercent() {
		return (byte) json.optInt("percent");
	}

	public String getResult() {
		return json.optString("result");
	}
}
