// Stand-in for the Bmob file-transfer SDK's file database: the file lists of upload tasks, kept in memory by task
// id. It keeps no marks of uploaded files, so clearUploaded has none to clear.
package db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FileInfo;

public class FileDatabase {

	private static FileDatabase instance;

	private final Map<Integer, List<FileInfo>> files = new HashMap<Integer, List<FileInfo>>();

	public static synchronized FileDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new FileDatabase();
		}
		return instance;
	}

	public synchronized List<FileInfo> getFiles(int taskId) {
		List<FileInfo> list = files.get(taskId);
		return list == null ? new ArrayList<FileInfo>() : new ArrayList<FileInfo>(list);
	}

	public synchronized void save(int taskId, List<FileInfo> list) {
		files.put(taskId, new ArrayList<FileInfo>(list));
	}

	public synchronized void delete(int taskId) {
		files.remove(taskId);
	}

	public void clearUploaded(int taskId) {
	}
}
