// Stand-in for the Bmob file-transfer SDK's BmobLog: its messages to the Android log (tag "BmobBTP").
package com.bmob.utils;

import android.util.Log;

public final class BmobLog {

	public static void i(String msg) {
		Log.i("BmobBTP", msg);
	}
}
