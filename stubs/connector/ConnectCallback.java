// Stand-in for the Bmob file-transfer SDK's ConnectCallback: told the opened connection, or why it failed.
package connector;

import net.ConnectionSession;

public interface ConnectCallback {
	void onConnected(Exception ex, ConnectionSession session);
}
