// Stand-in for the Bmob file-transfer SDK's ClientGetVideoPlayUrl: the body asking for a video's play address (file
// name and play type).
package message;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientGetVideoPlayUrl extends Message {

	private final String filename;
	private final int playType;

	public ClientGetVideoPlayUrl(String filename, int playType) {
		this.filename = filename;
		this.playType = playType;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("filename", filename);
		json.put("type", playType);
	}
}
