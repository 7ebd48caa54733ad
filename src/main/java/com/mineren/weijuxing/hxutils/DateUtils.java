package com.mineren.weijuxing.hxutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示：今天只显示时分，昨天显示“昨天 时:分”，今年显示月日，更早的显示年月日
 */
public class DateUtils {

	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy年M月d日 HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
