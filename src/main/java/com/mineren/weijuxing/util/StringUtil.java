/*
 * Static string helpers: null-safe emptiness and equality checks, an MD5 hex digest, conversion of
 * a formatted timestamp into relative text through CommonUtil, and dp-to-pixel conversion.
 */
package com.mineren.weijuxing.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 发布视频时勾选的分享平台 */
	public static LinkedHashMap<String, String> lastStr = new LinkedHashMap<String, String>();

	public static boolean isEmptyString(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEqualsString(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 密码编码（MD5），服务器保存的就是这个形式 */
	public static String simpleEncode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives an int from 0 to 255, so each byte becomes two lowercase hex
				// digits: -1 gives "ff" and 10 gives "0a". The 16 MD5 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为“x分钟前” */
	public static String friendly_time(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return CommonUtil.getAffineTimestamp(date.getTime());
		} catch (ParseException | NullPointerException e) {
			// Null or unparsable input falls back to itself, or to "" for null.
			return time == null ? "" : time;
		}
	}

	public static int Dp2Px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
