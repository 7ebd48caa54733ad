// Stand-in for Bmob SDK's OtherLoginListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

import org.json.JSONObject;

public interface OtherLoginListener {
	void onSuccess(JSONObject authData);

	void onFailure(int code, String msg);
}
