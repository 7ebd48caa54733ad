// Stand-in for Bmob SDK's VerifySMSCodeListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public interface VerifySMSCodeListener {
	void done(BmobException e);
}
