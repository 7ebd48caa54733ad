// Stand-in for the Bmob file-transfer SDK's SubmitListener: told a slice task's progress and result.
package com.bmob.btp.callback;

public interface SubmitListener extends BaseListener {
	void onProgress(int percent);

	void onSuccess(String result);
}
