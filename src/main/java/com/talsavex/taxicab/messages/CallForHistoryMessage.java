/*
 * Decodes one frame of the order-history reply and broadcasts it. setMessageContent reads the
 * fields in wire order from a MINA IoBuffer and fills a fresh CallForHistoryMessage with them. It
 * then sends that object as an extra of an in-package broadcast under the action
 * "CallForHistoryMessage". The instance the method is called on keeps no parsed data; receivers
 * read the values from the broadcast copy through its getters.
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
 *  <IOBuffer>1个字节 状态(0 订单，1 列表结束)</IOBuffer>
 *  <IOBuffer>业务单号</IOBuffer> <IOBuffer>下单时间</IOBuffer>
 *  <IOBuffer>上车地点</IOBuffer> <IOBuffer>目的地</IOBuffer>
 *  <IOBuffer>车牌</IOBuffer> <IOBuffer>公司</IOBuffer>
 *  <IOBuffer>司机电话</IOBuffer> <IOBuffer>订单状态</IOBuffer>
 *  <IOBuffer>1个字节 支付状态(0 未支付，1 已支付)</IOBuffer>
 *  <IOBuffer>1个字节 评价(-1 未评价，1~5 星级)</IOBuffer>
 * 每个订单一帧，最后一帧为结束帧(字符串为空)
 */
public class CallForHistoryMessage extends BaseMessage {

	private String mobile; // 用户电话号码
	private byte status; // 状态
	private String orderId; // 业务单号
	private String orderTime; // 下单时间
	private String address; // 上车地点
	private String destAddress; // 目的地
	private String vehicle_num; // 车牌
	private String company; // 公司
	private String phone; // 司机电话
	private String order_state; // 订单状态
	private byte pay_state; // 支付状态
	private byte value_state; // 评价

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("历史订单应答,").append("clientnum[").append(clientNum)
				.append("] ").append("手机号[").append(mobile).append("] ")
				.append("业务单号[").append(orderId).append("] ")
				.append("订单状态[").append(order_state).append("]");
		return sb.toString();
	}

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try {
			// A new object is filled instead of this one, so each frame yields its own broadcast
			// message.
			CallForHistoryMessage message = new CallForHistoryMessage();
			message.clientNum = in.getString(decoder);
			// The serial number is read only to move past it; the request number after it is kept.
			in.getShort(); // 流水号
			message.reqnum = in.getShort();
			message.mobile = in.getString(decoder);
			message.status = in.get();
			// Every read advances the buffer, so the order must match the layout above exactly;
			// one wrong read shifts every later field.
			message.orderId = in.getString(decoder);
			message.orderTime = in.getString(decoder);
			message.address = in.getString(decoder);
			message.destAddress = in.getString(decoder);
			message.vehicle_num = in.getString(decoder);
			message.company = in.getString(decoder);
			message.phone = in.getString(decoder);
			message.order_state = in.getString(decoder);
			message.pay_state = in.get();
			message.value_state = in.get();
			// One further byte before the trailer is read and dropped.
			in.get();
			in.getShort(); // 包尾
			// Only status 0 clears isEnd; any other status leaves whatever value isEnd already
			// holds.
			if (message.status == 0) {
				message.isEnd = false;
			}
			Intent intent = new Intent();
			intent.setAction("CallForHistoryMessage");
			// Limits the broadcast to receivers in this app's package.
			intent.setPackage(TaxiApp.Instants.getPackageName());
			intent.putExtra("CallForHistoryMessage", message);
			TaxiApp.Instants.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getAddress() {
		return address;
	}

	public String getDestAddress() {
		return destAddress;
	}

	public String getVehicle_num() {
		return vehicle_num;
	}

	public String getCompany() {
		return company;
	}

	public String getPhone() {
		return phone;
	}

	public String getOrder_state() {
		return order_state;
	}

	public byte getPay_state() {
		return pay_state;
	}

	public byte getValue_state() {
		return value_state;
	}
}
