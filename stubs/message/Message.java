// Stand-in for the Bmob file-transfer SDK's Message: a request body the client sends. Its bytes are its fields as
// UTF-8 JSON text (the file server's replies are JSON too), with the time stamp "ts" once the request has filled in
// the common information.
package message;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message {

	private long timestamp;

	/** Puts the body's fields into the JSON. */
	protected abstract void write(JSONObject json) throws JSONException;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] toBytes() {
		try {
			JSONObject json = new JSONObject();
			write(json);
			if (timestamp != 0) {
				json.put("ts", timestamp);
			}
			return json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
