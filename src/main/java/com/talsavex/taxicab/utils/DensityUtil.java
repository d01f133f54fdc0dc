/*
 * Converts dp or sp to pixels by scaling with the display density (scaledDensity for sp) and
 * adding 0.5 before truncation. For example, 10 dp at density 1.75 gives 17.5 + 0.5, i.e. 18 px.
 */
package com.talsavex.taxicab.utils;

import android.content.Context;

/**
 * dp、sp 转像素
 */
public class DensityUtil {

	public static int dp2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
