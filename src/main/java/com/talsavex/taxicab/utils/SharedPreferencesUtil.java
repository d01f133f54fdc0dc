/*
 * Reads and writes the app's small persistent flags and settings through Android
 * SharedPreferences, always via TaxiApp.Instants, which must be set before any call. Each getter
 * supplies a default when its key is absent, and each setter commits synchronously. The data is
 * spread over several files: one for first-visit flags, one for each refresh flag, one per phone
 * number for saved addresses, one for the city and one for login state.
 */
package com.talsavex.taxicab.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.talsavex.taxicab.TaxiApp;

public class SharedPreferencesUtil {

	// 第一次支付
	public static boolean isFirstPay() {
		// The three first-time flags share the file isFirstVisitHomePage and default to true, so
		// each reads as a first time until its visited method writes false.
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				"isFirstVisitHomePage", Context.MODE_PRIVATE);
		boolean isFirst = pref.getBoolean("isFirstPay", true);
		return isFirst;
	}

	// 第一次支付
	public static void visitedFirstPay() {
		// commit writes to disk before returning; its boolean result is ignored here.
		Editor editor = TaxiApp.Instants.getSharedPreferences(
				"isFirstVisitHomePage", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstPay", false);
		editor.commit();
	}

	// 第一次叫车
	public static boolean isFirstCallUp() {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				"isFirstVisitHomePage", Context.MODE_PRIVATE);
		boolean isFirst = pref.getBoolean("isFirstCallUp", true);
		return isFirst;
	}

	// 第一次叫车
	public static void visitedCallUp() {
		Editor editor = TaxiApp.Instants.getSharedPreferences(
				"isFirstVisitHomePage", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstCallUp", false);
		editor.commit();
	}

	// 第一次访问首页
	public static boolean isFirstVisitHomePage() {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				"isFirstVisitHomePage", Context.MODE_PRIVATE);
		boolean isFirst = pref.getBoolean("isFirstVisitHomePage", true);
		return isFirst;
	}

	// 第一次访问首页
	public static void visitedHomePage() {
		Editor editor = TaxiApp.Instants.getSharedPreferences(
				"isFirstVisitHomePage", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstVisitHomePage", false);
		editor.commit();
	}

	// 周边出租车刷新待机
	public static void putRefreshTaxArround(boolean isrefresh) {
		Editor editor = TaxiApp.Instants.getSharedPreferences(
				"RefreshTaxArround", Context.MODE_PRIVATE).edit();
		editor.putBoolean("RefreshTaxArround", isrefresh);
		editor.commit();
	}

	// 周边出租车刷新待机
	public static boolean getRefreshTaxArround() {
		// With nothing stored, the surrounding-taxi flag reads true, while the single-taxi flag
		// below reads false.
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				"RefreshTaxArround", Context.MODE_PRIVATE);
		boolean isrefresh = pref.getBoolean("RefreshTaxArround", true);
		return isrefresh;
	}

	// 单台出租车刷新待机
	public static void putRefreshSingleTaxi(boolean isrefresh) {
		Editor editor = TaxiApp.Instants.getSharedPreferences(
				"RefreshSingleTaxi", Context.MODE_PRIVATE).edit();
		editor.putBoolean("RefreshSingleTaxi", isrefresh);
		editor.commit();
	}

	// 单台出租车刷新待机
	public static boolean getRefreshSingleTaxi() {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				"RefreshSingleTaxi", Context.MODE_PRIVATE);
		boolean isrefresh = pref.getBoolean("RefreshSingleTaxi", false);
		return isrefresh;
	}

	public static boolean putHomeAddr(String Phone, String homeAddr) {
		// Addresses go in a file named by the phone number, so each account keeps its own home and
		// company entries. The method returns true whatever commit reports.
		Editor editor = TaxiApp.Instants.getSharedPreferences(Phone,
				Context.MODE_PRIVATE).edit();
		editor.putString("home", homeAddr);
		editor.commit();
		return true;
	}

	public static String getHomeAddr(String Phone) {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(Phone,
				Context.MODE_PRIVATE);
		// An empty string means no home address has been saved for this phone.
		return pref.getString("home", "");
	}

	public static boolean putCompanyAddr(String Phone, String companyAddr) {
		Editor editor = TaxiApp.Instants.getSharedPreferences(Phone,
				Context.MODE_PRIVATE).edit();
		editor.putString("company", companyAddr);
		editor.commit();
		return true;
	}

	public static String getCompanyAddr(String Phone) {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(Phone,
				Context.MODE_PRIVATE);
		return pref.getString("company", "");
	}

	public static boolean putCurrentCity(String CurrentCity) {
		Editor editor = TaxiApp.Instants.getSharedPreferences("CurrentCity",
				Context.MODE_PRIVATE).edit();
		editor.putString("CurrentCity", CurrentCity);
		editor.commit();
		return true;
	}

	public static String getCurrentCity() {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				"CurrentCity", Context.MODE_PRIVATE);
		// Returns an empty string when no city has been stored.
		return pref.getString("CurrentCity", "");
	}

	public static boolean getLoginStatus() {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				Constants.LoginStatus, Context.MODE_PRIVATE);
		return pref.getBoolean(Constants.LoginStatus, false);
	}

	public static void setLoginStatus(String Phone, boolean loginstatus) {
		// The login flag and the phone are written in one commit, so they change together.
		Editor editor = TaxiApp.Instants.getSharedPreferences(
				Constants.LoginStatus, Context.MODE_PRIVATE).edit();
		editor.putBoolean(Constants.LoginStatus, loginstatus);
		editor.putString(Constants.Phone, Phone);
		editor.commit();
	}

	public static String getUserPhone() {
		SharedPreferences pref = TaxiApp.Instants.getSharedPreferences(
				Constants.LoginStatus, Context.MODE_PRIVATE);
		// Returns an empty string when no login has ever been stored.
		return pref.getString(Constants.Phone, "");
	}
}
