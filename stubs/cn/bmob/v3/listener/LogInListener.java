// Stand-in for Bmob SDK's LogInListener (not served): the callback that api.BmobApi calls with the logged-in user.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public interface LogInListener<T> {
	void done(T user, BmobException e);
}
