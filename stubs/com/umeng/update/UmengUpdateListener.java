// Stand-in for UMeng update's UmengUpdateListener: told the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
