// Stand-in for the Bmob file-transfer SDK's DeleteFileRequest (model): the file a delete request is for.
package model;

public final class DeleteFileRequest {

	private final String filename;

	public DeleteFileRequest(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
