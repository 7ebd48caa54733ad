// Stand-in for Bmob SDK's QuerySMSStateListener (not served): the callback that api.BmobApi calls.
package cn.bmob.v3.listener;

import cn.bmob.v3.datatype.BmobSmsState;
import cn.bmob.v3.exception.BmobException;

public interface QuerySMSStateListener {
	void done(BmobSmsState state, BmobException e);
}
