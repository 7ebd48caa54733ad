// Stand-in for the Bmob file-transfer SDK's transfer manager: in memory, the server name of each local file being
// uploaded (so a new try goes on under the same name) and the bytes received of each download underway (so it
// resumes from them).
package transfer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TransferManager {

	private static TransferManager instance;

	private final Map<String, String> uploadNames = new HashMap<String, String>();
	private final Map<String, Integer> received = new HashMap<String, Integer>();

	public static synchronized TransferManager getInstance(Context context) {
		if (instance == null) {
			instance = new TransferManager();
		}
		return instance;
	}

	/** The server name of the file at this path while its upload is underway, else null. */
	public synchronized String getFileName(String path) {
		return uploadNames.get(path);
	}

	public synchronized void setFileName(String path, String name) {
		if (name == null) {
			uploadNames.remove(path);
		} else {
			uploadNames.put(path, name);
		}
	}

	/** How many downloads of this file are underway (0 or 1). */
	public synchronized int getThreadCount(String fileName) {
		return received.containsKey(fileName) ? 1 : 0;
	}

	public synchronized int getReceivedSize(String fileName) {
		Integer size = received.get(fileName);
		return size == null ? 0 : size;
	}

	/** Sets the bytes received of a download; a negative size ends it. */
	public synchronized void setReceivedSize(String fileName, int size) {
		if (size < 0) {
			received.remove(fileName);
		} else {
			received.put(fileName, size);
		}
	}
}
