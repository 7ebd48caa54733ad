// Stand-in for the Bmob file-transfer SDK's UploadListener: told an upload's progress and the stored file.
package com.bmob.btp.callback;

import cn.bmob.v3.datatype.BmobFile;

public interface UploadListener extends BaseListener {
	void onProgress(int progress);

	void onSuccess(String fileName, String fileUrl, BmobFile file);
}
