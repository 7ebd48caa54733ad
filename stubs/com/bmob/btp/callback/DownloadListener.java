// Stand-in for the Bmob file-transfer SDK's DownloadListener: told a download's progress, its end and its file.
package com.bmob.btp.callback;

public interface DownloadListener extends BaseListener {
	void onProgress(String fileName, int progress);

	void onFinish(String filePath);

	void onSuccess(String filePath);
}
