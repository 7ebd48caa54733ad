// Stand-in for the Bmob file-transfer SDK's SliceFileInfo: one uploaded slice of a video (its name and size).
package message;

public final class SliceFileInfo {

	final String name;
	final long size;

	public SliceFileInfo(String name, long size) {
		this.name = name;
		this.size = size;
	}
}
