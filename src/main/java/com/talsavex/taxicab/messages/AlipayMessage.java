/*
 * Decodes a payment-setup packet from the socket into a fresh AlipayMessage and broadcasts it
 * inside the app. After the common header it reads five fixed-width GBK text fields and one status
 * byte, trims their padding, and sends the copy as a Serializable Intent extra under action
 * "AlipayMessage". The instance this method is called on keeps only the header values.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;
import android.util.Log;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <IOBuffer>公共头</IOBuffer> <IOBuffer>10个字节 司机姓名</IOBuffer>
 *  <IOBuffer>64个字节 SELLER</IOBuffer> <IOBuffer>64个字节 公司名</IOBuffer>
 *  <IOBuffer>16个字节 PARTNER </IOBuffer> <IOBuffer>900个字节 RSA_PRIVATE</IOBuffer>
 *  <IOBuffer>1个字节 状态</IOBuffer>
 */
public class AlipayMessage extends BaseMessage {

	private String DriverName;
	private String SELLER;
	private String Company;
	private String PARTNER;
	private String RSA_PRIVATE;
	private byte status;

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getSELLER() {
		return SELLER;
	}

	public void setSELLER(String sELLER) {
		SELLER = sELLER;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getPARTNER() {
		return PARTNER;
	}

	public void setPARTNER(String pARTNER) {
		PARTNER = pARTNER;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public void setRSA_PRIVATE(String rSA_PRIVATE) {
		RSA_PRIVATE = rSA_PRIVATE;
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
		try {
			// Common header: a NUL-terminated GBK client number, a short packet length that is
			// read and skipped, then the short packet serial number.
			clientNum = in.getString(decoder);
			in.getShort(); // 包长
			reqnum = in.getShort();
			AlipayMessage message = new AlipayMessage();
			message.clientNum = clientNum;
			message.reqnum = reqnum;

			byte[] Name = new byte[10];
			in.get(Name);
			// trim() strips the NUL or space padding of the fixed-width field, so a 10-byte name
			// holding four GBK bytes comes back as two characters.
			message.DriverName = new String(Name, "gbk").trim();

			byte[] SELLER_Bytes = new byte[64];
			in.get(SELLER_Bytes);
			message.SELLER = new String(SELLER_Bytes, "gbk").trim();

			// The 64-byte array is reused for the company field. get(byte[]) overwrites all 64
			// bytes, so no seller bytes remain.
			in.get(SELLER_Bytes);
			message.Company = new String(SELLER_Bytes, "gbk").trim();

			byte[] Partner_Bytes = new byte[16];
			in.get(Partner_Bytes);
			message.PARTNER = new String(Partner_Bytes, "gbk").trim();

			byte[] PRIVATE = new byte[900];
			in.get(PRIVATE);
			message.RSA_PRIVATE = new String(PRIVATE, "gbk").trim();

			message.status = in.get();
			
			Intent intent = new Intent();
			intent.setAction("AlipayMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("AlipayMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("socket", String.valueOf(e.getMessage()));
		}
		return true;
	}
}
