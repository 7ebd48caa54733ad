// Stand-in for the Bmob file-transfer SDK's DeleteFileListener: told that a file was deleted.
package com.bmob.btp.callback;

public interface DeleteFileListener extends BaseListener {
	void onSuccess();
}
