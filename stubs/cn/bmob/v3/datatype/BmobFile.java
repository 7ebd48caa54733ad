// Stand-in for Bmob's BmobFile: a file stored on Bmob's file server (its name, group and URL).
package cn.bmob.v3.datatype;

public class BmobFile {

	private final String filename;
	private final String group;
	private final String url;

	public BmobFile(String filename, String group, String url) {
		this.filename = filename;
		this.group = group;
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public String getUrl() {
		return url;
	}
}
