/*
 * Decodes one frame of the nearby-cars reply into a new RefreshCarMessage, one car per frame, and
 * broadcasts it inside the app under the action "RefreshCarMessage". Phone, status, plate,
 * position and heading are kept. Speed is read and discarded, and the end-of-list byte becomes
 * isEnd.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <IOBuffer>公共头</IOBuffer>
 *  <IOBuffer>用户电话号码</IOBuffer>
 *  <IOBuffer>1个字节 状态(0 正常车辆)</IOBuffer>
 *  <IOBuffer>1个字节 结束标志(1 列表结束)</IOBuffer>
 *  <IOBuffer>车牌</IOBuffer>
 *  <IOBuffer>经度(Double)</IOBuffer> <IOBuffer>纬度(Double)</IOBuffer>
 *  <IOBuffer>速度(Double)</IOBuffer> <IOBuffer>方向(Double)</IOBuffer>
 * 每辆车一帧，最后一帧为结束帧
 */
public class RefreshCarMessage extends BaseMessage {

	private String phone;
	private byte status; // 状态
	private String vehi_no; // 车牌
	private double longtitude; // 车经度
	private double latitude; // 车纬度
	private int angle; // 角度

	public byte getStatus() {
		return status;
	}

	public String getVehi_no() {
		return vehi_no;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getAngle() {
		return angle;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("周边车辆应答,").append("clientnum[").append(clientNum)
				.append("] ").append("手机号[").append(phone).append("] ")
				.append("车牌[").append(vehi_no).append("] ").append("经度[")
				.append(longtitude).append("] ").append(" 纬度[")
				.append(latitude).append("]");
		return sb.toString();
	}

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try {
			RefreshCarMessage message = new RefreshCarMessage();
			message.clientNum = in.getString(decoder);
			in.getShort(); // 流水号
			message.reqnum = in.getShort();
			message.phone = in.getString(decoder);
			message.status = in.get();
			// Only a byte of exactly 1 marks the end; 0 or any other value means more frames
			// follow.
			message.isEnd = in.get() == 1;
			message.vehi_no = in.getString(decoder);
			message.longtitude = in.getDouble();
			message.latitude = in.getDouble();
			// Speed must still be read so that the heading after it comes from the right offset.
			in.getDouble(); // 速度
			// The cast truncates toward zero: a heading of 271.9 becomes 271.
			message.angle = (int) in.getDouble();
			in.get();
			in.getShort(); // 包尾
			Intent intent = new Intent();
			intent.setAction("RefreshCarMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("RefreshCarMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
