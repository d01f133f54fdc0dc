/*
 * Holds the client version string, the hosts and ports the client connects to, the one-byte codes
 * that tag each protocol message type, and the web pages the app opens.
 */
package com.talsavex.taxicab.utils;

public class NetworkConstants {

	/**
	 * APP_VERSION is kept as a String because its 17 digits exceed the int range.
	 */
	public static final String APP_VERSION = "12011201310190002";

	/**
	 * Registration, main service and Alipay payment traffic each use their own host and port pair;
	 * the web pages below sit on the registration host.
	 */
	public static final String registerIp = "203.0.113.12";
	public static final int registerPort = 9003;

	public static final String serverIp = "203.0.113.147";
	public static final int serverPort = 20001;

	public static final String ZFBpayIp = "203.0.113.146";
	public static final int ZFBpayPort = 15001;

	/**
	 * Message codes are single bytes and are not in numeric order, so check every existing value
	 * here before adding a new one.
	 */
	public static final byte GetSuggest_msg = 0x21;

	public static final byte RequestCar_msg = 0x03;
	public static final byte OrderAnswer_msg = 0x04;
	public static final byte RefreshCar_msg = 0x05;
	public static final byte LookAround_msg = 0x06;
	public static final byte History_msg = 0x07;
	public static final byte CallForHistory_msg = 0x08;
	public static final byte LookSingleCar_msg = 0x09;
	public static final byte Evaluate_msg = 0x0a;

	public static final byte GetUserINFO_msg = 0x0c;
	public static final byte Login_msg = 0x0d;
	public static final byte Logout_msg = 0x0e;
	public static final byte Suggest_msg = 0x0f;

	public static final byte Alipay_msg = 0x20;
	public static final byte Alipay_result = 0x21;

	public static final byte Recommend_msg = 0x22;
	public static final byte GetRecommend_msg = 0x23;

	public static final byte Other_pay = 0x26;

	public static final byte Assessment_msg = 0x25;

	public static final byte CancelCar_msg = 0x0b;

	public static final byte CancelCarLessOne_msg = 0x28;

	public static final byte CrashSender_msg = 0x27;

	/**
	 * The account codes from GetVerify_msg to ChangeUserInfo_msg run consecutively from 0x64 to
	 * 0x68.
	 */
	public static final byte GetVerify_msg = 0x64;

	public static final byte Register_msg = 0x65;

	public static final byte ChangePhone_msg = 0x66;

	public static final byte ChangePwd_msg = 0x67;

	public static final byte ChangeUserInfo_msg = 0x68;

	public static final String Helpweburl = "http://203.0.113.12/count/sjyz/help1.jsp";

	public static final String Taxiweburl = "http://203.0.113.12/count/sjyz/sjtp1.jsp";

	public static final String Mainbusinessweburl = "http://203.0.113.12/count/sjyz/businesscar.jsp";
	public static final String Mainvanweburl = "http://203.0.113.12/count/sjyz/van.jsp";

	public static final String Orderweburl = "http://203.0.113.12/count/sjyz/advertise1.jsp";
}
