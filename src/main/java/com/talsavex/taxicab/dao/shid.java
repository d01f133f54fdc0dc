/*
 * Three process-wide static strings in a nested class, each null until assigned.
 */
package com.talsavex.taxicab.dao;

public class shid {

	public static class deng {
		public static String ddd;
		public static String eee;
		public static String ggg;
	}
}
