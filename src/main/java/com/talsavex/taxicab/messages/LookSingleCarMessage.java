/*
 * Decodes a single vehicle's position reply into a new LookSingleCarMessage and broadcasts it
 * under action "LookSingleCarMessage" to this app's package. Fields are read in a fixed order:
 * header, GBK strings for phone and plate, doubles for position, speed and heading, a status byte,
 * a time string, an arrival byte, then a reserved byte and a short tail. Position, speed, angle,
 * status and time have getters only, so the parser is what fills them.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

public class LookSingleCarMessage extends BaseMessage {

	private String phone;
	private String vehi_no; // 车牌
	private double longtitude; // 车经度
	private double latitude; // 车纬度
	private int velocity; // 速度
	private int angle; // 角度
	private byte status; // 状态
	private String time;
	private byte isArrive;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVehi_no() {
		return vehi_no;
	}

	public void setVehi_no(String vehi_no) {
		this.vehi_no = vehi_no;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getVelocity() {
		return velocity;
	}

	public int getAngle() {
		return angle;
	}

	public byte getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public byte getIsArrive() {
		return isArrive;
	}

	public void setIsArrive(byte isArrive) {
		this.isArrive = isArrive;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("获取车辆位置信息应答,").append("clientnum[").append(clientNum)
				.append("] ").append("手机号[");
		// Only phone, plate and coordinates appear here. Speed, angle, status, time and the
		// arrival flag are left out.
		sb.append(phone).append("] ").append("车牌[").append(vehi_no)
				.append("] ").append("经度[").append(longtitude).append("] ")
				.append(" 纬度[").append(latitude).append("]");
		return sb.toString();
	}

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try {
			LookSingleCarMessage message = new LookSingleCarMessage();
			message.clientNum = in.getString(decoder);
			in.getShort(); // 包长
			message.reqnum = in.getShort();
			message.phone = in.getString(decoder);
			message.vehi_no = in.getString(decoder);
			message.longtitude = in.getDouble();
			message.latitude = in.getDouble();
			// Speed and angle arrive as doubles and are narrowed to int by truncation toward zero,
			// so 37.9 becomes 37 and -2.5 becomes -2.
			message.velocity = (int) in.getDouble();
			message.angle = (int) in.getDouble();
			message.status = in.get();
			message.time = in.getString(decoder);
			message.isArrive = in.get();
			in.get();
			in.getShort(); // 包尾
			Intent intent = new Intent();
			intent.setAction("LookSingleCarMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("LookSingleCarMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
