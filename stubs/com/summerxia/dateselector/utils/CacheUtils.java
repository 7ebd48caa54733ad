// Stand-in for summerxia dateselector's CacheUtils: flags kept in the app's SharedPreferences.
package com.summerxia.dateselector.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
