/*
 * Null-safe format checks. Each method returns false for null and otherwise tests a precompiled
 * pattern.
 */
package com.drarenor.utils;

import java.util.regex.Pattern;

/**
 * Document: 常用格式校验（手机号、邮箱、非中文字符）
 */
public class RegexValidateUtil {

	/**
	 * For example, 13812345678 matches, while 12812345678 or any 12-digit number fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * 手机号码：1 开头的 11 位数字
	 */
	public static boolean checkMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 邮箱地址
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 不含中文字符
	 */
	public static boolean checkCharacter(String text) {
		// Uses find, so a single ideograph from the basic CJK range anywhere in the text makes the
		// check false.
		return text != null && !CHINESE.matcher(text).find();
	}
}
