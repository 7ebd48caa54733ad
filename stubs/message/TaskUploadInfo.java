// Stand-in for the Bmob file-transfer SDK's TaskUploadInfo: a sliced video's upload task (its file, task id, size
// and number of slices).
package message;

public final class TaskUploadInfo {

	private final String fileName, taskId;
	private final long fileSize;
	private final int sliceCount;

	public TaskUploadInfo(String fileName, String taskId, long fileSize, int sliceCount) {
		this.fileName = fileName;
		this.taskId = taskId;
		this.fileSize = fileSize;
		this.sliceCount = sliceCount;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTaskId() {
		return taskId;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getSliceCount() {
		return sliceCount;
	}
}
