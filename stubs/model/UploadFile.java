// Stand-in for the Bmob file-transfer SDK's UploadFile: a file being uploaded (its name on the server and local
// path).
package model;

public final class UploadFile {

	private final String fileName, filePath;

	public UploadFile(String fileName, String filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}
}
