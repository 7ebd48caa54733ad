// Stand-in for Bmob SDK's XListener (not served): the reply callback of RequestManager.execute (the data, or a code and message).
package cn.bmob.v3.listener;

import json.JsonValue;

public interface XListener {
	void onSuccess(JsonValue result);

	void onFailure(int code, String msg);
}
