/*
 * Holds one user's profile, login options and ride request details as plain fields with getters
 * and setters that do no checks. Some fields start with set values: name and password empty, sex
 * 0, registration status -1, auto-login on and password saving off; the rest hold Java defaults
 * until set.
 */
package com.talsavex.taxicab.dao;

public class User {
	private String phone;
	private String userName = "";
	/**
	 * A byte, so only values from -128 to 127 fit.
	 */
	private byte sex = 0;
	private String pwd = "";
	private String telephone;
	/**
	 * Both coordinates start at 0.0 until their setters are called.
	 */
	private double EndLongitude;
	private double EndLatitude;
	/**
	 * Kept as text exactly as given; nothing here parses it.
	 */
	private String call_time;
	private int account;
	private int source;
	private byte regStatus = -1;
	private boolean autologin = true;
	private boolean isSavePwd = false;
	
	
	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public double getEndLongitude() {
		return EndLongitude;
	}

	/**
	 * Assigns the capitalised field directly; the parameter's lowercase name keeps it from
	 * shadowing the field.
	 */
	public void setEndLongitude(double endLongitude) {
		EndLongitude = endLongitude;
	}

	public double getEndLatitude() {
		return EndLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		EndLatitude = endLatitude;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getCall_time() {
		return call_time;
	}

	public void setCall_time(String call_time) {
		this.call_time = call_time;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public byte getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(byte regStatus) {
		this.regStatus = regStatus;
	}

	public boolean isAutologin() {
		return autologin;
	}

	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}

	public boolean isSavePwd() {
		return isSavePwd;
	}

	/**
	 * The boolean field is itself named isSavePwd, so this setter and the getter above both use
	 * the name without its prefix.
	 */
	public void setSavePwd(boolean isSavePwd) {
		this.isSavePwd = isSavePwd;
	}
	
	
	
}
