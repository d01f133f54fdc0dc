/*
 * Offers string checks for blank input and for 11-digit mobile numbers.
 */
package com.talsavex.taxicab.utils;

public class StringUtils {

	/**
	 * 判断字符串是否为空
	 */
	public static boolean IsEmptyOrNullString(String source) {
		// Whitespace-only strings count as empty, as does null.
		if (source == null || source.trim().length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNum(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or blank input returns false before the regex runs.
		if (IsEmptyOrNullString(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}
}
