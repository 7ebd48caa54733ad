// Stand-in for Bmob SDK's EmailVerifyListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

public interface EmailVerifyListener {
	void onSuccess();

	void onFailure(int code, String msg);
}
