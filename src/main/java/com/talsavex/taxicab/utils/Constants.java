/*
 * Gathers the app's shared constants: address-type codes, map defaults, length and count limits,
 * the keys under which screens pass data in Intent extras and preferences, and the order-status
 * texts shown to the user.
 */
package com.talsavex.taxicab.utils;

public class Constants {

	public static final String TalsaVexTaxiDB = "TaxiDB";

	/**
	 * The codes START, END, HOME and COMPANY are distinct positive values, and TYPR_ERROR is -1,
	 * outside their range.
	 */
	public static final int TYPR_ERROR = -1;
	public static final int START = 1;
	public static final int END = 2;
	public static final int HOME = 3;
	public static final int COMPANY = 4;

	public final static String TITLE = "丽水出租";
	public final static String CONTENT = "出租车费用";
	public final static String TYPE = "type";
	public final static String SITE = "site";
	public static final String MY_POSITION = "我的位置";

	public final static String CITY = "丽水";
	public final static double DISTANCE = 0.0001;

	public static final int PswMinLen = 6;

	public static final int MaxHistory = 15;

	/**
	 * These message names double as Intent extra keys: IntentUtils stores each message object or
	 * value under the same string, so the receiving activity must read it back with the same
	 * constant.
	 */
	public static final String RequestCarMessage = "RequestCarMessage";

	public static final String LoginMessage = "LoginMessage";

	public static final String CallForHistoryMessage = "CallForHistoryMessage";
	public static final String AssessmentMessage = "AssessmentMessage";

	public static final String LookSingleCarMessage = "LookSingleCarMessage";

	public static final String LoginByPhoneMessage = "LoginByPhoneMessage";

	public static final String AlipayMessage = "AlipayMessage";
	public static final String AlipayResultMessage = "AlipayResultMessage";

	public static final String Ratting = "Ratting";

	public static final String VehicleNum = "VehicleNum";
	public static final String OrderId = "OrderId";

	public static final String PayOk = "payOk";

	public static final String CommentOk = "commentOk";

	/**
	 * LoginStatus names both the preferences file and the boolean key inside it. Phone is the key
	 * for the logged-in number in that same file.
	 */
	public static final String LoginStatus = "LoginStatus";
	public static final String Phone = "Phone";

	public static final String RefreshCarMessage = "RefreshCarMessage";

	public static final String OrderStatus = "OrderStatus";

	public static final String ShowCancel = "已取消";
	public static final String ShowTimeOut = "已超时";
	public static final String ShowConfirm = "已派车";
	public static final String ShowComplete = "已完成";

	public static final String Complete = "调度完成";
	public static final String Confirm = "派车确认";
	public static final String Cancel = "调度取消";
	public static final String TimeOut = "调度超时";

	public static final String CancelCarMessage = "CancelCarMessage";

	public static final String CancelCarLessOneMessage = "CancelCarLessOneMessage";
}
