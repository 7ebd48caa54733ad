// Stand-in for Bmob SDK's ResetPasswordByEmailListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

public interface ResetPasswordByEmailListener {
	void onSuccess();

	void onFailure(int code, String msg);
}
