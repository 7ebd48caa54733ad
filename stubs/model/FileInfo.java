// Stand-in for the Bmob file-transfer SDK's FileInfo: a file of an upload task's list (name and size).
package model;

public final class FileInfo {

	private final String name;
	private final long size;

	public FileInfo(String name, long size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}
}
