// Stand-in for the Bmob file-transfer SDK's ShakeHandListener: told the results of the two handshakes (code and
// message; the second one with its connection).
package com.bmob.btp.callback;

import net.Connection;

public interface ShakeHandListener {
	void onOneHands(int code, String msg);

	void onTwoHands(Connection connection, int code, String msg);
}
