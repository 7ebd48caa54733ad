// Stand-in for the EaseMob SDK's EMCallBack: result of an asynchronous call.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
