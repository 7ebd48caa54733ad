// Stand-in for the Bmob file-transfer SDK's FileRecordManager: the files this device uploaded (name and URL), in
// memory.
package record;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FileRecordManager {

	private static FileRecordManager instance;

	private final Map<String, String> records = new HashMap<String, String>();

	public static synchronized FileRecordManager getInstance(Context context) {
		if (instance == null) {
			instance = new FileRecordManager();
		}
		return instance;
	}

	public synchronized void addRecord(String fileName, String url) {
		records.put(fileName, url);
	}

	public synchronized void removeRecord(String fileName) {
		records.remove(fileName);
	}
}
