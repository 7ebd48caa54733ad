// Stand-in for the Qiniu Android SDK's UpCompletionHandler: called on the main thread when an upload ends.
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
