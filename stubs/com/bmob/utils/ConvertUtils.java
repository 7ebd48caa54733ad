// Stand-in for the Bmob file-transfer SDK's ConvertUtils: a list of names as one comma-separated text.
package com.bmob.utils;

import android.text.TextUtils;

import java.util.List;

public final class ConvertUtils {

	public static String convertToString(List<String> list) {
		return list == null ? "" : TextUtils.join(",", list);
	}
}
