/*
 * Returns the device's current local time as a fourteen-digit string, year through seconds, with
 * no separators.
 */
package com.talsavex.taxicab.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 当前时间，格式 yyyyMMddHHmmss
	 */
	public static String getSimpleSystemTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
	}
}
