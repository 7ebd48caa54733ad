// Stand-in for the Bmob file-transfer SDK's BaseListener: told a failure (its code and message); the base of the
// result listeners.
package com.bmob.btp.callback;

public interface BaseListener {
	void onError(int code, String msg);
}
