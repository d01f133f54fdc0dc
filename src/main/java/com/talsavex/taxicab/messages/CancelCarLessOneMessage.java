/*
 * Decodes a cancel-car reply into a new CancelCarLessOneMessage and broadcasts it under action
 * "CancelCarLessOneMessage" to this app's package. It reads the header, then NUL-terminated GBK
 * phone and request number strings, a status byte, one trailing byte and a short tail.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

public class CancelCarLessOneMessage extends BaseMessage{
	private String phone;
	private String requestId; // 请求单号
	private byte status; // 取消状态

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try{
			CancelCarLessOneMessage message = new CancelCarLessOneMessage();
			message.setClientNum(in.getString(decoder));
			in.getShort(); // 包长
			message.setReqnum(in.getShort());
			message.setPhone(in.getString(decoder));
			message.setRequestId(in.getString(decoder));
			message.setStatus(in.get());
			// Reads the reserved byte and the two-byte packet tail so every byte of the packet is
			// consumed, not just the fields kept.
			in.get();
			in.getShort(); //包尾
			Intent intent = new Intent();
			intent.setAction("CancelCarLessOneMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("CancelCarLessOneMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}	
}
