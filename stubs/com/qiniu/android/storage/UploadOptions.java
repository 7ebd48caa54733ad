// Stand-in for the Qiniu Android SDK's UploadOptions: the x: parameters, mime type and handlers of one upload.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {

	final Map<String, String> params;
	final String mimeType;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.params = params == null ? new HashMap<String, String>() : params;
		this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
