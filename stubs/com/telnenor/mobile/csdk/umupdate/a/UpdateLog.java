// Small working replacement for the update SDK's log (umupdate.a.UpdateLog): writes to the Android log.
package com.telnenor.mobile.csdk.umupdate.a;

import android.util.Log;

public class UpdateLog {

	private static final String TAG = "umupdate";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg, Exception e) {
		Log.d(TAG, msg, e);
	}
}
