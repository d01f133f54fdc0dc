/*
 * Common base for decoded socket messages. It holds the header fields that subclasses fill and
 * declares the parsing hook each subclass implements. It is Serializable so subclasses can travel
 * as Intent extras.
 */
package com.talsavex.taxicab.messages;

import android.content.Context;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 基础消息类型
 */
public abstract class BaseMessage implements Serializable {

	protected String clientNum;
	protected byte id; //消息功能号
	/**
	 * Defaults to true. RequestCarMessage clears it when its dispatch status is 0.
	 */
	protected boolean isEnd = true;
	protected short reqnum; //包流水号
	protected Context activity;

	public Context getActivity() {
		return activity;
	}

	public void setActivity(Context activity) {
		this.activity = activity;
	}

	public short getReqnum() {
		return reqnum;
	}

	public void setReqnum(short reqnum) {
		this.reqnum = reqnum;
	}

	public String getClientNum() {
		return clientNum;
	}

	public void setClientNum(String clientNum) {
		this.clientNum = clientNum;
	}

	public byte getId() {
		return id;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public abstract boolean setMessageContent(IoBuffer content);

}
