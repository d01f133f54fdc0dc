/*
 * Holds one taxi request as plain properties. These are the rider's phone and name, the pickup
 * coordinates and place, the destination, the request id and time, byte codes for sex, car type
 * and business type, and a cancelled flag. Every accessor just reads or writes its field without
 * checks, so null, empty or out-of-range values pass through unchanged.
 */
package com.talsavex.taxicab.dao;

/**
 * 叫车请求
 */
public class RequestTaxiObj {
	private String phone; // 用户手机号
	/**
	 * Both coordinates start at 0.0 until set, so an unset pickup reads the same as a point at
	 * longitude 0, latitude 0.
	 */
	private double longitude; // 上车点经度
	private double latitude; // 上车点纬度
	private String requestId; // 请求单号
	private String boardingSite; // 上车地点
	private String destAddr; // 目的地
	private String name; // 姓名
	private byte sex; // 性别
	private String attachDesc; // 附加说明
	private byte taxiType; // 车型
	private String requestTime; // 用车时间
	private byte bizType; // 业务类型
	/**
	 * Starts false, so a new request counts as not cancelled until setCanceled(true) is called.
	 */
	private boolean canceled; // 是否已取消

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getBoardingSite() {
		return boardingSite;
	}

	public void setBoardingSite(String boardingSite) {
		this.boardingSite = boardingSite;
	}

	public String getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public String getAttachDesc() {
		return attachDesc;
	}

	public void setAttachDesc(String attachDesc) {
		this.attachDesc = attachDesc;
	}

	public byte getTaxiType() {
		return taxiType;
	}

	public void setTaxiType(byte taxiType) {
		this.taxiType = taxiType;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public byte getBizType() {
		return bizType;
	}

	public void setBizType(byte bizType) {
		this.bizType = bizType;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
}
