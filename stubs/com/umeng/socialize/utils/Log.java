// Stand-in for the UMeng social SDK's Log: the switch LOG turns the stand-in's own log lines on.
package com.umeng.socialize.utils;

public class Log {

	public static boolean LOG = false;

	public static void d(String tag, String msg) {
		if (LOG) {
			android.util.Log.d(tag, msg);
		}
	}
}
