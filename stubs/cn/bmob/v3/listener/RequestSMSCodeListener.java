// Stand-in for Bmob SDK's RequestSMSCodeListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public interface RequestSMSCodeListener {
	void done(Integer smsId, BmobException e);
}
