// Stand-in for the analytics SDK's core (com.ut.mini.core.b_2): keeps the log lines it is handed, each with its
// type, in `lines` ("type line"); it sends nothing.
package com.ut.mini.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {

	private static final b_2 instance = new b_2();

	public final List<String> lines = new CopyOnWriteArrayList<String>();

	public static b_2 a() {
		return instance;
	}

	public void a(String line, String type) {
		lines.add(type + " " + line);
	}
}
