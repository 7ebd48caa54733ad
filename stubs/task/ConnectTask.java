// Stand-in for the Bmob file-transfer SDK's ConnectTask: a connection to an extra address (an upload route the
// server named), with the network IP the device had; it has an id (its upload files are kept under it in
// db.FileDatabase) and a path (the address). connect() opens it through the connection's connector.
package task;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import connector.ConnectCallback;
import model.ExtraAddressInfo;
import net.Connection;
import net.ConnectionSession;

public class ConnectTask {

	private static final AtomicInteger IDS = new AtomicInteger();

	private final int id = IDS.incrementAndGet();
	private final Connection connection;
	private final ExtraAddressInfo info;
	private final String networkIp;
	private volatile boolean connected;

	public ConnectTask(Context context, Connection connection, ExtraAddressInfo info, String networkIp) {
		this.connection = connection;
		this.info = info;
		this.networkIp = networkIp;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return info.getIp() + ":" + info.getPort();
	}

	boolean isConnected() {
		return connected;
	}

	void connect() {
		connection.getConnector().connect(info.getIp(), Integer.parseInt(info.getPort()), new ConnectCallback() {
			@Override
			public void onConnected(Exception ex, ConnectionSession session) {
				connected = ex == null;
			}
		});
	}
}
