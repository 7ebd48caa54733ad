// Stand-in for the Bmob file-transfer SDK's ConnectWorker: queues connect tasks; run() connects those not yet
// connected. It keeps them for BmobUtils.getTasks.
package task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConnectWorker implements Runnable {

	private static ConnectWorker instance;

	private final List<ConnectTask> tasks = new ArrayList<ConnectTask>();

	public static synchronized ConnectWorker getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectWorker();
		}
		return instance;
	}

	public synchronized void enqueue(ConnectTask task) {
		tasks.add(task);
	}

	/** The tasks queued (only those not yet connected, when waiting). */
	public synchronized List<ConnectTask> getTasks(boolean waiting) {
		List<ConnectTask> list = new ArrayList<ConnectTask>();
		for (ConnectTask t : tasks) {
			if (!waiting || !t.isConnected()) {
				list.add(t);
			}
		}
		return list;
	}

	@Override
	public void run() {
		for (ConnectTask t : getTasks(true)) {
			t.connect();
		}
	}
}
