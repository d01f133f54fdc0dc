/*
 * Thread subclass holding a SocketChannel; disconnect() sets closeRequest before closing the
 * socket and then the channel, and returns false when either close throws IOException.
 */
package com.talsavex.taxicab.socket;

import android.util.Log;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public class BasicSocket extends Thread {
	SocketChannel channel;
	boolean closeRequest = false;

	public BasicSocket(SocketChannel channel) {
		this.channel = channel;
	}

	/**
	 * 中断链接
	 */
	boolean disconnect() {
		boolean flag = true;
		try {
			// 标记为主动断开
			closeRequest = true;
			channel.socket().close();
			channel.close();
			Log.e("连接断开", "" + closeRequest);
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
