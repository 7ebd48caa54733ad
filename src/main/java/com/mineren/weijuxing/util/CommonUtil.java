/*
 * Gathers static helpers used across screens: one shared Gson, toasts posted to the main thread,
 * conversion between epoch-second strings and formatted dates, and relative time text. It also
 * picks a storage directory and checks digits, network, version and market presence. The only
 * state is the shared Gson and a main-thread Handler, so the toast helpers work from background
 * callbacks and always show on the UI thread.
 */
package com.mineren.weijuxing.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mineren.weijuxing.application.MyApplication;

/**
 * 常用工具：提示、Gson、时间转换、网络与版本
 */
public class CommonUtil {

	/**
	 * Created once and returned to every caller of getGson; it is a plain Gson, so Expose
	 * annotations are not enforced.
	 */
	private static final Gson gson = new Gson();
	/**
	 * Bound to the main looper so that toast can post from any thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static Gson getGson() {
		return gson;
	}

	private static void toast(final String text, final int duration) {
		// A null text shows nothing, but an empty string still shows an empty toast.
		if (text == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApplication.getInstance(), text, duration).show();
			}
		});
	}

	public static void showShortToast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public static void showToast(String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	/** 显示服务器返回的提示 */
	public static void showErrorInfoToast(String info) {
		// Null or empty server info falls back to a generic failure text.
		toast(TextUtils.isEmpty(info) ? "请求失败" : info, Toast.LENGTH_SHORT);
	}

	/** 网络请求出错 */
	public static void showErrorToast() {
		toast("网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
	}

	/** 秒级时间戳转为日期文字，非数字原样返回空 */
	public static String timeStamp2Date(String seconds, String format) {
		if (seconds == null || !isDigit(seconds)) {
			return "";
		}
		// Seconds are multiplied by 1000 because Date takes milliseconds; "90" becomes 90000 ms,
		// formatted in the device's default time zone.
		return new SimpleDateFormat(format).format(new Date(Long.parseLong(seconds) * 1000));
	}

	/** 日期文字转为秒级时间戳 */
	public static String date2TimeStamp(String date, String format) {
		try {
			// Dividing by 1000 drops the milliseconds, and a parse failure returns "" instead of
			// throwing.
			return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}

	/** 友好时间：毫秒时间戳 */
	public static String getAffineTimestamp(long time) {
		// time here is in milliseconds, unlike the second-based helpers, and diff is whole
		// seconds. 150 seconds ago gives "2分钟前" and 90000 seconds gives "1天前". From 30 days on,
		// the date itself is shown, and a future time gives a negative diff that falls into "刚刚".
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 30) {
			return diff / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** 应用存储目录 */
	public static String getDir() {
		// The external app files directory is null when shared storage is unavailable, so the
		// internal files directory is used instead.
		File dir = MyApplication.getInstance().getExternalFilesDir(null);
		if (dir == null) {
			dir = MyApplication.getInstance().getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	public static boolean isDigit(String text) {
		// Matches one or more ASCII digits and nothing else, so "", "-1" and "1.5" fail.
		return text != null && text.matches("\\d+");
	}

	public static boolean checkIsNum(String text) {
		// Allows an optional fractional part, so "3" and "3.25" pass but ".5", "3." and "-3" fail.
		return text != null && text.matches("\\d+(\\.\\d+)?");
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Looks only at the active network; no active network counts as offline.
		return info != null && info.isConnected();
	}

	public static String getCurrVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 是否装有应用市场 */
	public static boolean isHaveMarket(Context context) {
		// Counts the installed activities that can open a market details link for this package; an
		// empty list means no market app.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static void removeSelfFromParent(View view) {
		// Detaches only when the parent is a ViewGroup; a view without a parent is left alone.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
