// Stand-in for the Bmob file-transfer SDK's CommonUtils: the app's package, the SDK's version, the time in
// seconds and a new unique file name.
package com.bmob.utils;

import android.content.Context;

import java.util.UUID;

public final class CommonUtils {

	private static final String VERSION = "1.0.0";

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** The SDK's version, as "Android-1.0.0" when asked with the platform. */
	public static String getApiVersion(boolean withPlatform) {
		return withPlatform ? "Android-" + VERSION : VERSION;
	}

	public static long getTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	public static String generateFileName() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
