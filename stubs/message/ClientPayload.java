// Stand-in for the Bmob file-transfer SDK's ClientPayload: the body that reports an upload task's file list (the
// task's path, and each file's name and size).
package message;

import java.util.List;

import model.FileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientPayload extends Message {

	private final String path;
	private final List<FileInfo> files;

	public ClientPayload(String path, List<FileInfo> files) {
		this.path = path;
		this.files = files;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		JSONArray array = new JSONArray();
		for (FileInfo f : files) {
			array.put(new JSONObject().put("name", f.getName()).put("size", f.getSize()));
		}
		json.put("path", path);
		json.put("files", array);
	}
}
