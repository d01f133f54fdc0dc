/*
 * Sends queued byte arrays over the channel on its own thread, polling the queue shared with
 * SocketClient until the channel stops reporting connected.
 */
package com.talsavex.taxicab.socket;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WriteThread extends BasicSocket
{
	/**
	 * 内存数据流队列
	 */
	private ConcurrentLinkedQueue<byte[]> internalQueue;

	public WriteThread(SocketChannel _channel,ConcurrentLinkedQueue<byte[]> _internalQueue)
	{
		super(_channel);
		this.internalQueue=_internalQueue;
	}



	void dispatchTranslatorMessage(byte[] message)
	{
		ByteBuffer buff = ByteBuffer.wrap(message);
		// Empty arrays are skipped.
		if (null == buff || buff.position() == buff.limit())
			return;
		try
		{
			// A single write call; on IOException the message is logged and dropped, not put back
			// on the queue.
			int size = channel.write(buff);
			Log.e("dispatchTranslatorMessage size", size+"");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e("write error", e.getMessage());
		}

	}
	public boolean isconnect(){
		if(channel == null){
			return false;
		}
		return channel.isConnected();
	}

	@Override
	public void run(){
		// The loop polls without sleeping and checks the connection only between batches, so each
		// batch already taken is fully attempted before the thread exits.
		while(isconnect())
		{
			byte[] message = internalQueue.poll();
			while (null != message){
				Log.e("write thread id = ", message.toString());
				Log.e("in write thread",Thread.currentThread().getId()+"");
				dispatchTranslatorMessage(message);
				message = internalQueue.poll();
			}
		}
		Log.e("isconnect() = false", "跳出循环");
	}
}
