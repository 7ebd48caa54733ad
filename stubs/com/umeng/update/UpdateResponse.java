// Stand-in for UMeng update's UpdateResponse: the newer version on offer, its notes and download path.
package com.umeng.update;

public class UpdateResponse {

	public final String version, updateLog, path;

	public UpdateResponse(String version, String updateLog, String path) {
		this.version = version;
		this.updateLog = updateLog;
		this.path = path;
	}
}
