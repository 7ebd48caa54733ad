// Stand-in for the Bmob file-transfer SDK's CommandListener: told the result of a command (e.g. this device's
// network IP).
package com.bmob.btp.callback;

public interface CommandListener extends BaseListener {
	void onSuccess(Object obj);
}
