// Stand-in for the Bmob file-transfer SDK's DownloadInfo: a download asked for: the server's file name, the local
// path it goes to, and where it starts (SignCode START, CHUNK or FILE).
package model;

public final class DownloadInfo {

	private final String fileName, filePath;
	private final int type;

	public DownloadInfo(String fileName, String filePath, int type) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getType() {
		return type;
	}
}
