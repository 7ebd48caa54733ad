// Stand-in for the analytics SDK's log assembler (com.ut.mini.core.d.LogAssembler): writes a log's fields as one
// line, key=value pairs in key order, joined by "||".
package com.ut.mini.core.d;

import java.util.Map;
import java.util.TreeMap;

public class LogAssembler {

	public static String assembleWithFullFields(Map<String, String> fields) {
		StringBuilder line = new StringBuilder();
		for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
			if (line.length() > 0) {
				line.append("||");
			}
			line.append(field.getKey()).append('=').append(field.getValue() == null ? "" : field.getValue());
		}
		return line.toString();
	}
}
