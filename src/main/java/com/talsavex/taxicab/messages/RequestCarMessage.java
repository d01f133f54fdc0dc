/*
 * Decodes the result of a car request into a new RequestCarMessage and broadcasts it under action
 * "RequestCarMessage" to this app's package. Fields are read strictly in the order of the layout
 * above: NUL-terminated GBK strings, plus doubles and an int in the buffer's byte order, then a
 * reserved byte and a short tail. A dispatch status of 0 clears isEnd, and only in that case does
 * toString add the vehicle details.
 */
package com.talsavex.taxicab.messages;

import android.content.Intent;

import com.talsavex.taxicab.TaxiApp;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <IOBuffer>公共头</IOBuffer>
 *  <IOBuffer>请求单号</IOBuffer>
 *  <IOBuffer>业务单号</IOBuffer>
 *  <IOBuffer>1个字节 派车状态</IOBuffer>
 *  <IOBuffer>车牌</IOBuffer> <IOBuffer>公司</IOBuffer>
 *  <IOBuffer>车型</IOBuffer> <IOBuffer>车牌颜色</IOBuffer>
 *  <IOBuffer>经度(Double)</IOBuffer> <IOBuffer>纬度(Double)</IOBuffer>
 *  <IOBuffer>速度(Double)</IOBuffer> <IOBuffer>方向(Double)</IOBuffer>
 *  <IOBuffer>下单时间</IOBuffer>
 *  <IOBuffer>距离(Double)</IOBuffer>
 *  <IOBuffer>车手机号码</IOBuffer> <IOBuffer>来源(Int)</IOBuffer>
 *  <IOBuffer>预留域</IOBuffer>
 */
public class RequestCarMessage extends BaseMessage {

	private String ReqNO; // 请求单号
	private String disp_id; // 业务单号
	/**
	 * 0 is the only value the code treats specially. It enables the vehicle details in toString
	 * and clears isEnd.
	 */
	private byte status; // 派车状态
	private String vehi_no; // 车牌
	private String company; // 公司
	private String vt_name; // 车型
	private String vc_name; // 车牌颜色
	private double longtitude; // 经度
	private double latitude; // 纬度
	private double speed; // 速度
	private double angle; // 方向
	private String orderTime; // 下单时间
	private double distance; // 距离
	private String vehi_tel; // 车手机号码
	/**
	 * Read as a four-byte int. Neither this field nor vehi_tel appears in toString.
	 */
	private int source;//来源

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("叫车结果返回,").append("clientnum[").append(clientNum)
				.append("] ").append("请求单号[").append(ReqNO).append("]");
		sb.append(" 业务单号[").append(disp_id).append("]").append(" 派车状态[")
				.append(status).append("]");
		// Vehicle details print only for status 0. For any other status the string stops after the
		// dispatch status, even though the parser still read the vehicle fields.
		if (status == 0) {
			sb.append(" 车牌[").append(vehi_no).append("]").append(" 公司[")
					.append(company).append("]");
			sb.append(" 车型[").append(vt_name).append("] ").append(" 车牌颜色[")
					.append(vc_name).append("]");
			sb.append(" 经度[").append(longtitude).append("] ").append(" 纬度[")
					.append(latitude).append("]");
			sb.append(" 经度[").append(speed).append("] 纬度[")
					.append(angle).append("]");
			sb.append(" 下单时间[").append(orderTime).append("] 距离[")
					.append(distance).append("]");
		}
		return sb.toString();
	}

	@Override
	public boolean setMessageContent(IoBuffer in) {
		Charset charset = Charset.forName("GBK");
		CharsetDecoder decoder = charset.newDecoder();
		try {
			// Parsing fills a fresh object, and this instance keeps its own fields unchanged.
			RequestCarMessage message = new RequestCarMessage();
			message.clientNum = in.getString(decoder);
			in.getShort(); // 包长
			message.reqnum = in.getShort();
			message.ReqNO = in.getString(decoder);
			message.disp_id = in.getString(decoder);
			// Every later field is read whatever the status, so the sender's packet must carry all
			// of them. Dropping one read here would shift every read after it.
			message.status = in.get();
			message.vehi_no = in.getString(decoder);
			message.company = in.getString(decoder);
			message.vt_name = in.getString(decoder);
			message.vc_name = in.getString(decoder);
			message.longtitude = in.getDouble();
			message.latitude = in.getDouble();
			message.speed = in.getDouble();
			message.angle = in.getDouble();
			message.orderTime = in.getString(decoder);
			message.distance = in.getDouble();
			message.vehi_tel = in.getString(decoder);
			message.source = in.getInt();
			// Consumes the reserved byte and the two-byte tail that follow the source field.
			in.get();
			in.getShort(); // 包尾
			// Only status 0 clears isEnd. Every other status leaves it at the base class default
			// of true.
			if (message.status == 0) {
				message.isEnd = false;
			}
            Intent intent = new Intent();
            intent.setAction("RequestCarMessage");
            intent.setPackage(TaxiApp.Instants.getPackageName());
            intent.putExtra("RequestCarMessage", message);
            TaxiApp.Instants.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getReqNO() {
		return ReqNO;
	}

	public void setReqNO(String reqNO) {
		ReqNO = reqNO;
	}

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

	public String getVehi_no() {
		return vehi_no;
	}

	public void setVehi_no(String vehi_no) {
		this.vehi_no = vehi_no;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getVt_name() {
		return vt_name;
	}

	public void setVt_name(String vt_name) {
		this.vt_name = vt_name;
	}

	public String getVc_name() {
		return vc_name;
	}

	public void setVc_name(String vc_name) {
		this.vc_name = vc_name;
	}

	public String getVehi_tel() {
		return vehi_tel;
	}

	public void setVehi_tel(String vehi_tel) {
		this.vehi_tel = vehi_tel;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

}
