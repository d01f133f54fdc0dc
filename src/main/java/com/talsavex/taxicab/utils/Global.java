/*
 * Gathers static helpers for the taxi client: checksums over message bytes, a network check,
 * per-area coordinate offsets and a phone-number format check. The checksums read a byte array or
 * a MINA IoBuffer by absolute index, so the buffer's position stays unchanged. The methods keep no
 * state between calls.
 */
package com.talsavex.taxicab.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.maps.model.LatLng;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.core.buffer.IoBuffer;

public class Global {
	public final static String clientnum = "33010001";
	public final static String ptbh = "33011001";
	public static final double offsetx = 0.0045;
	public static final double offsety = -0.0024;

	/**
	 * defaultlocation and airport_location are public and not final, so any caller can replace
	 * them for the whole process.
	 */
	public static LatLng defaultlocation = new LatLng(30.27856,
			120.17245);
	public static LatLng airport_location = new LatLng(30.23277,
			120.42581);

	public static byte getxor(byte[] buf, int off, int len) {
		// XOR of len bytes starting at off, seeded with the first byte; for 0x01, 0x02, 0x04 the
		// result is 0x07. With len 0 or 1 it still returns buf[off].
		byte result = buf[off];
		for (int i = 1; i < len; i++) {
			byte b = buf[off + i];
			result ^= b;
		}
		return result;
	}

	public static byte getsum(IoBuffer buffer, int off, int len) {
		byte result = buffer.get(off);
		for (int i = 1; i < len; i++) {
			byte b = buffer.get(off + i);
			// The sum wraps in byte arithmetic, so it is the total modulo 256 as a signed byte:
			// 0x80 + 0x80 gives 0x00.
			result += b;
		}
		return result;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isConnected()) {
				result = true;
			}
		} catch (Exception e) {
			// Any failure while querying connectivity is printed and reported as no network.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按经纬度所在区域返回XY偏移量
	 */
	public static double[] getoffsetxy(double longti,double lati){
		double[] result=new double[2];
		// Branches are tested in order and their bounds overlap at the edges, so the first match
		// wins: longitude exactly 119.70364 takes the first branch. Between the two outer
		// longitudes the grid uses 0.2-degree columns and latitude bands from 29.856459. For
		// (120.2, 30.1), the column 120.10364–120.30364 and the band 30.056459–30.256459 give
		// {0.00479, -0.00227}. A point south of 29.856459 inside the outer longitudes matches no
		// branch and gets {0, 0}.
		if (longti<=119.70364) {
			result[0]=0.00486;
			result[1]=-0.0025;
		}else if (longti>=120.60364) {
			result[0]=0.00412;
			result[1]=-0.00259;
		}else if (longti >= 119.70364 && longti <= 119.90364 && lati >= 29.856459
				&& lati <= 30.056459) {
			result[0]=0.00486;
			result[1]=-0.0025;
		} else if (longti >= 119.70364 && longti <= 119.90364 && lati >= 30.056459
				&& lati <= 30.256459) {
			result[0]=0.00487;
			result[1]=-0.00249;
		} else if (longti >= 119.70364 && longti <= 119.90364 && lati >= 30.256459) {
			result[0]=0.00489;
			result[1]=-0.00249;
		} else if (longti >= 119.90364 && longti <= 120.10364 && lati >= 29.856459
				&& lati <= 30.056459) {
			result[0]=0.00453;
			result[1]=-0.00265;
		} else if (longti >= 119.90364 && longti <= 120.10364 && lati >= 30.056459
				&& lati <= 30.256459) {
			result[0]=0.00455;
			result[1]=-0.00265;
		} else if (longti >= 119.90364 && longti <= 120.10364 && lati >= 30.256459) {
			result[0]=0.00457;
			result[1]=-0.00263;
		} else if (longti >= 120.10364 && longti <= 120.30364 && lati >= 29.856459
				&& lati <= 30.056459) {
			result[0]=0.00478;
			result[1]=-0.00227;
		} else if (longti >= 120.10364 && longti <= 120.30364 && lati >= 30.056459
				&& lati <= 30.256459) {
			result[0]=0.00479;
			result[1]=-0.00227;
		} else if (longti >= 120.10364 && longti <= 120.30364 && lati >= 30.256459) {
			result[0]=0.00482;
			result[1]=-0.00226;
		} else if (longti >= 120.30364 && longti <= 120.50364 && lati >= 29.856459
				&& lati <= 30.056459) {
			result[0]=0.00447;
			result[1]=-0.0024;
		} else if (longti >= 120.30364 && longti <= 120.50364 && lati >= 30.056459
				&& lati <= 30.256459) {
			result[0]=0.00449;
			result[1]=-0.00241;
		} else if (longti >= 120.30364 && longti <= 120.50364 && lati >= 30.256459) {
			result[0]=0.0045;
			result[1]=-0.00239;
		} else if (longti >= 120.50364 && lati >= 29.856459 && lati <= 30.056459) {
			result[0]=0.00429;
			result[1]=-0.00247;
		} else if (longti >= 120.50364 && lati >= 30.056459 && lati <= 30.256459) {
			result[0]=0.0043;
			result[1]=-0.00247;
		} else if (longti >= 120.50364 && lati >= 30.256459) {
			result[0]=0.00432;
			result[1]=-0.00246;
		}
		
		return result;
		
	}
	
	/**
	 * 验证电话号码格式
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Both patterns need 11 digits, split 3-3-5 or 3-4-4, with optional parentheses round the
		// first group and an optional dash or space between groups; "(138) 1234-5678" passes the
		// second pattern.
		String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		CharSequence inputStr = phoneNumber;
		/*
		 * 创建Pattern对象
		 */
		Pattern pattern = Pattern.compile(expression);
		/*
		 * 创建matcher对象
		 */
		Matcher matcher = pattern.matcher(inputStr);
		Pattern pattern2 = Pattern.compile(expression2);
		Matcher matcher2 = pattern2.matcher(inputStr);
		if (matcher.matches() || matcher2.matches()) {
			isValid = true;
		}
		return isValid;
	}
}
