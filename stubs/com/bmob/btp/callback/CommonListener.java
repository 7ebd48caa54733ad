// Stand-in for the Bmob file-transfer SDK's CommonListener: told that a request succeeded.
package com.bmob.btp.callback;

public interface CommonListener extends BaseListener {
	void onSuccess();
}
