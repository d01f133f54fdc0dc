/*
 * Decodes a login-by-phone reply into a new LoginByPhoneMessage: the common header, a
 * NUL-terminated GBK phone number, a four-byte result code, then a reserved byte and a two-byte
 * tail. The copy is broadcast under action "LoginByPhoneMessage" to this app's package, with log
 * lines marking each stage of parsing.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;
import android.util.Log;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

public class LoginByPhoneMessage extends BaseMessage {

	private String phone;
	/**
	 * Boxed from the four-byte int read from the packet. It is null on a new instance until set.
	 */
	private Integer code;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try {
			Log.e("in login ", "1");
			LoginByPhoneMessage message = new LoginByPhoneMessage();
			message.setClientNum(in.getString(decoder));
			in.getShort(); // 包长
			message.setReqnum(in.getShort());
			Log.e("in login ", "2");
			message.setPhone(in.getString(decoder));
			message.setCode(in.getInt());
			Log.e("in login ", "3");
			in.get();
			in.getShort(); // 包尾

			Intent intent = new Intent();
			intent.setAction("LoginByPhoneMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("LoginByPhoneMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);
			Log.e("in login message.getcode", message.getCode() + "");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("in login ", "error");
		}
		return true;
	}
}
