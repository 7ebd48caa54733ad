// Stand-in for the Bmob file-transfer SDK's connector: opens a TCP connection to the address given and tells the
// callback (on the calling thread) the connection or the failure.
package connector;

import java.net.InetSocketAddress;
import java.net.Socket;

import connection.SocketConnection;

public class Connector {

	public void connect(String ip, int port, ConnectCallback callback) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, port), 5000);
		} catch (Exception e) {
			callback.onConnected(e, null);
			return;
		}
		callback.onConnected(null, new SocketConnection(socket));
	}
}
