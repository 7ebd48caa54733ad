// Stand-in for Bmob SDK's PushListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

public interface PushListener {
	void onSuccess();

	void onFailure(int code, String msg);
}
