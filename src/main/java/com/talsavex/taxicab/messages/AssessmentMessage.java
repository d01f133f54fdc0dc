/*
 * Decodes an assessment packet into a new AssessmentMessage: the common header, a NUL-terminated
 * GBK order ID and one state byte. It then broadcasts the message under action "AssessmentMessage"
 * to receivers in this app's package.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

public class AssessmentMessage extends BaseMessage{

	private String orderId; //订单ID
	private byte state;
	
	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try{
			AssessmentMessage message = new AssessmentMessage();
			message.setClientNum(in.getString(decoder));
			in.getShort(); //包长
			message.setReqnum(in.getShort());
			message.setOrderId(in.getString(decoder));
			message.setState(in.get());
			
			Intent intent = new Intent();
			intent.setAction("AssessmentMessage");
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("AssessmentMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);
			
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return true;
	}
	
	
	
	
	
}
