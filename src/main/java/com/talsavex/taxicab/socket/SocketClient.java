/*
 * Owns one TCP connection to a server and the read and write threads that share its channel.
 * Running the AsyncTask calls start(), which connects and then starts a ReadThread and a
 * WriteThread or points them at the channel. Callers queue outgoing bytes with sendMsg() or
 * sMsg(), and the WriteThread drains that queue. sendMsg() also registers the Context that
 * ReadThread attaches to the matching reply message.
 */
package com.talsavex.taxicab.socket;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketClient extends AsyncTask<Void, Void, Void>
{

	private SocketChannel channel;
	private ReadThread readThread;
	private WriteThread writeThread;
	/**
	 * Outgoing frames; the WriteThread polls them and writes them.
	 */
	private ConcurrentLinkedQueue<byte[]> internalQueue = new ConcurrentLinkedQueue<byte[]>();
	private HashMap<Class<?>,Context> readHandlerQueue = new HashMap<Class<?>, Context>();
	private HashMap<Class<?>,Handler> handlerQueue = new HashMap<Class<?>, Handler>();	
	private  int ServerPort;

	private  String ServerIP ;

	

	public SocketClient(String IP,int port)
	{
		this.ServerIP = IP;
		this.ServerPort = port;
	}
	
	public void start() 
	{
		// A failed connect waits 3 seconds before going on to the thread setup.
		boolean bConnect = connect();
		if (!bConnect)
		{
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		else
		    System.out.println("连接成功"+ getServerIP() + " " + getServerPort());
		// A read thread that is still running is pointed at the current channel instead of being
		// restarted.
		if (readThread != null && readThread.isAlive())
		{
			// 更新通道的标识，使得读线程持有最新的通道标识
			readThread.channel = this.channel;
		}
		else
		{
			readThread = new ReadThread(this.channel,this.readHandlerQueue);
			readThread.start();
		}
		if (writeThread != null && !writeThread.isAlive())
		{
			writeThread.channel = this.channel;
		}
		else
		{
			writeThread = new WriteThread(this.channel,this.internalQueue);
		    writeThread.start();
		}
		try
		{
			// Keeps the background task busy for 5 seconds after the threads start.
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		} 
		
	}
	public void stop()
	{
		// The flags are set before disconnecting, and the 1 second pause gives the threads time to
		// see them.
		writeThread.closeRequest = true;
		readThread.closeRequest = true;
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		disconnect();
	}
	
	public boolean isAlive()
	{
		if (null == readThread  || null == writeThread)
			return false;
		return readThread.isAlive() && writeThread.isAlive();
	}	
	public boolean isconnect(){
		if(channel == null){
			return false;
		}
		return channel.isConnected();
	}
	public boolean connect() 
	{
		boolean bConnet=true;
		// 建立连接
		try
		{
			// Reuses a live connection. Otherwise it opens a blocking channel with a 20 second
			// connect timeout, and the field is replaced even if the connect then fails.
			if (channel != null && channel.isConnected())
			{
				System.out.println("已经连接"+ getServerIP() + " " + getServerPort());
				return true;
			}
			this.channel = SocketChannel.open();
			channel.configureBlocking(true);
			channel.socket().connect(new InetSocketAddress(ServerIP, ServerPort), 20000);
			Log.e("socketClient新建连接", channel.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bConnet=false;
		}
		return bConnet;
	}

	public boolean disconnect() 
	{
		try
		{
			channel.socket().close();
			channel.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean sendMsg(final byte[] bb, Class<?> className, Context activity) {
		if (null != className) {
			// The reply class is mapped to activity so ReadThread can attach it; a later send for
			// the same class replaces the earlier Context.
			readHandlerQueue.put(className, activity);
		}
		// Only the newest request stays queued: any bytes the WriteThread has not yet taken are
		// dropped.
		internalQueue.clear();
		boolean re = internalQueue.add(bb);
		return re;
	}

	public SocketChannel getChannel()
	{
		return channel;
	}
	public void setChannel(SocketChannel channel){
		
		this.channel=channel;
	}
	public int getServerPort()
	{
		return ServerPort;
	}

	public void setServerPort(int serverPort)
	{
		ServerPort = serverPort;
	}

	public String getServerIP()
	{
		return ServerIP;
	}

	public void setServerIP(String serverIP)
	{
		ServerIP = serverIP;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		this.start();
		return null;
	}
	
	/**
	 * Unlike sendMsg, this appends without clearing the queue, and it records the Handler in
	 * handlerQueue rather than in the Context map.
	 */
	public boolean sMsg(final byte[] bb,Class<?> classname,Handler handler ){
		
		if(classname!=null){
			handlerQueue.put(classname, handler);
		}
		boolean re =internalQueue.add(bb);
		return re;
	}
}
