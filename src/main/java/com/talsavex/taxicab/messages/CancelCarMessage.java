/*
 * Decodes the cancel-car reply packet into a new CancelCarMessage. It reads the common header, a
 * NUL-terminated GBK phone number and request number, a cancel status byte, the reserved byte and
 * a two-byte tail. The copy is then broadcast as an Intent extra under action "CancelCarMessage",
 * and toString gives a one-line log summary.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <IOBuffer>公共头</IOBuffer>
 *  <IOBuffer>用户电话号码</IOBuffer> <IOBuffer>请求单号</IOBuffer>
 *  <IOBuffer>1个字节 取消状态</IOBuffer> <IOBuffer>预留域</IOBuffer>
 */
public class CancelCarMessage extends BaseMessage {

	private String phone;
	private String requestId; // 请求单号
	private byte status; // 取消状态

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("取消叫车应答,").append("clientnum[").append(clientNum)
				.append("] ").append("手机号[");
		sb.append(phone).append("] ").append("状态[").append(status)
				.append("]");
		return sb.toString();
	}

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try {
			CancelCarMessage message = new CancelCarMessage();
			message.setClientNum(in.getString(decoder));
			in.getShort(); // 包长
			message.setReqnum(in.getShort());
			message.setPhone(in.getString(decoder));
			message.setRequestId(in.getString(decoder));
			message.setStatus(in.get());
			in.get();
			in.getShort(); // 包尾
			Intent intent = new Intent();
			intent.setAction("CancelCarMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("CancelCarMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
