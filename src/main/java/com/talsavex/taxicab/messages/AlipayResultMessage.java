/*
 * Decodes a payment result packet: the common header, a 20-byte GBK serial number with its padding
 * trimmed, and a status byte. It then broadcasts a fresh AlipayResultMessage as an Intent extra
 * limited to this app's package. The header values are also copied onto the receiving instance.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;
import android.util.Log;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <IOBuffer>公共头</IOBuffer>
 * <IOBuffer>20个字节disp_id(业务流水号)</IOBuffer>
 *  <IOBuffer>1个字节 返回状态码</IOBuffer>
 */
public class AlipayResultMessage extends BaseMessage {
	private String disp_id;// 业务流水号
	private byte status;// 返回状态码

	public String getDisp_id() {
		return disp_id;
	}

	public void setDisp_id(String disp_id) {
		this.disp_id = disp_id;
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

			clientNum = in.getString(decoder);
			in.getShort(); // 包长度
			reqnum = in.getShort();

			AlipayResultMessage message = new AlipayResultMessage();
			message.clientNum = clientNum;
			message.reqnum = reqnum;
			byte[] disp_id_bytes = new byte[20];
			in.get(disp_id_bytes);
			message.disp_id = new String(disp_id_bytes, "gbk").trim();

			message.status = in.get();
			Log.e("AlipayResultMessage", "AlipayResultMessage");
			Log.e("disp_id", message.disp_id);
			Intent intent = new Intent();
			intent.setAction("AlipayResultMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("AlipayResultMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("error", "in content");
		}
		return true;
	}

}
