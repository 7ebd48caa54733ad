// Stand-in for the Bmob file-transfer SDK's ClientSubmitRequest: the body that submits a sliced video: its file,
// task id, size, number of slices, and the slices uploaded (their count and list).
package message;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientSubmitRequest extends Message {

	private final String filename, taskId;
	private final long fileSize;
	private final int sliceCount, count;
	private final List<SliceFileInfo> files;

	public ClientSubmitRequest(String filename, String taskId, long fileSize, int sliceCount, int count,
			List<SliceFileInfo> files) {
		this.filename = filename;
		this.taskId = taskId;
		this.fileSize = fileSize;
		this.sliceCount = sliceCount;
		this.count = count;
		this.files = files;
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		JSONArray array = new JSONArray();
		for (SliceFileInfo f : files) {
			array.put(new JSONObject().put("name", f.name).put("size", f.size));
		}
		json.put("filename", filename);
		json.put("taskId", taskId);
		json.put("size", fileSize);
		json.put("sliceCount", sliceCount);
		json.put("count", count);
		json.put("files", array);
	}
}
