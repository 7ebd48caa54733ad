// Stand-in for the analytics SDK's core (com.ut.mini.core.LogCore): keeps the log lines it is handed, each with its
// type, in `lines` ("type line"); it sends nothing.
package com.ut.mini.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogCore {

	private static final LogCore instance = new LogCore();

	public final List<String> lines = new CopyOnWriteArrayList<String>();

	public static LogCore getInstance() {
		return instance;
	}

	public void handleLog(String line, String type) {
		lines.add(type + " " + line);
	}
}
