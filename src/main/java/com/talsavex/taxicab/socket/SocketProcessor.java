/*
 * Keeps one lazily created SocketClient for each of three servers (main, register and payment).
 * Each getter replaces its client whenever it is missing or not connected.
 */
package com.talsavex.taxicab.socket;

import android.util.Log;

import com.talsavex.taxicab.utils.NetworkConstants;

public class SocketProcessor {
	
	public static	SocketClient socketServer = null;
	public static SocketClient socketRegister = null;
	public static SocketClient socketZFBPay = null;
	
	/**
	 * 连接服务器
	 */
	public static synchronized SocketClient getServerSocket() {

		// A fresh client is built on each reconnect because an AsyncTask instance can be executed
		// only once; execute() connects in the background, so the returned client may not be
		// connected yet.
		if (null == socketServer || !socketServer.isconnect()) {
			// The host comes from the taxicab.host system property, with a built-in default.
			socketServer = new SocketClient(System.getProperty("taxicab.host", "203.0.113.10"), NetworkConstants.serverPort);
			socketServer.execute();
			Log.e("SocketClient 新建连接", socketServer.toString());
		}
		return socketServer;
	}
	
	/**
	 * 注册器 socket
	 */
	public static synchronized SocketClient getRegisterSocket() {
		if (null == socketRegister || !socketRegister.isconnect()) {
			socketRegister = new SocketClient("203.0.113.11", NetworkConstants.registerPort);
			socketRegister.execute();
			System.out.println("新建连接203.0.113.11　9003");
		}
		return socketRegister;
	}
	/**
	 * 支付服务器
	 */
	public static synchronized SocketClient getZFBPaySocket() {
		if (null == socketZFBPay || !socketZFBPay.isconnect()) {
			socketZFBPay = new SocketClient("203.0.113.12", NetworkConstants.ZFBpayPort);
			socketZFBPay.execute();
			System.out.println("新建连接203.0.113.12  15001");
		}
		return socketZFBPay;
	}
	

	
}
