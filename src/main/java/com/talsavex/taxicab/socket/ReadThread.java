/*
 * Reads bytes from a server socket channel on its own thread, puts them back together into framed
 * messages and turns each complete frame into a BaseMessage. run() appends each read to the
 * auto-expanding msgBuffer and calls parseMsgBuffer(). That method checks the header, length, tail
 * and checksum, then asks CreateMsgById() for a message object that fills itself from the buffer.
 * Unconsumed bytes are kept, so a frame split across reads completes on a later read. The Context
 * map is shared with SocketClient, which fills it when sending.
 */
package com.talsavex.taxicab.socket;

import android.content.Context;
import android.util.Log;

import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.messages.AlipayMessage;
import com.talsavex.taxicab.messages.AlipayResultMessage;
import com.talsavex.taxicab.messages.AssessmentMessage;
import com.talsavex.taxicab.messages.BaseMessage;
import com.talsavex.taxicab.messages.CallForHistoryMessage;
import com.talsavex.taxicab.messages.CancelCarLessOneMessage;
import com.talsavex.taxicab.messages.CancelCarMessage;
import com.talsavex.taxicab.messages.LoginByPhoneMessage;
import com.talsavex.taxicab.messages.LookSingleCarMessage;
import com.talsavex.taxicab.messages.RefreshCarMessage;
import com.talsavex.taxicab.messages.RequestCarMessage;
import com.talsavex.taxicab.utils.Global;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.HashMap;

import org.apache.mina.core.buffer.IoBuffer;

public class ReadThread extends BasicSocket
{
	/**
	 * Holds received bytes across reads; run() flips it to read mode for parsing, then compacts or
	 * clears it back to write mode.
	 */
	IoBuffer msgBuffer = IoBuffer.allocate(1024).setAutoExpand(true);
	/**
	 * Maps a reply message class to the Context that sent the request; the same map object is
	 * filled by SocketClient.sendMsg.
	 */
	private HashMap<Class<?>, Context> readHandlerQueue;

	public ReadThread(SocketChannel _channel,
			HashMap<Class<?>, Context> _readHandlerQueue)
	{
		super(_channel);
		this.readHandlerQueue = _readHandlerQueue;
	}

	/**
	 * Returns true only when every buffered byte was consumed, and false when bytes remain (a
	 * partial frame) or parsing threw.
	 */
	boolean parseMsgBuffer()
	{
		boolean ret = false;
		try
		{
			// The loop only tries a frame while at least 11 bytes remain; fewer are left in the
			// buffer for the next read.
			while (msgBuffer.remaining() >= 11)
			{	
				short header = msgBuffer.getShort();
				if (header == -167 || header == -128)
				{
					// header is valid
					int oldPos = msgBuffer.position();
					byte cmdId = msgBuffer.get();
					// length counts the bytes after this field up to and including the tail; for
					// length 8, with pos just after this field, the body is pos..pos+4, the
					// checksum byte is pos+5 and the tail is pos+6..pos+7.
					int length = msgBuffer.getShort();
					if (msgBuffer.remaining() < length) // 帧长度小于头部记录长度，返回false
					{
						// Rewind to the header so the whole frame is parsed again once more bytes
						// arrive.
						msgBuffer.position(oldPos - 2);
						return false;
					}
						
					// check tailer flag
					int pos = msgBuffer.position();
					msgBuffer.position(msgBuffer.position() + length - 2); // skip data
					
					int checkTail = msgBuffer.getShort();
					if (checkTail != -166 && checkTail != -118) // wrong tailer
					{
						// On a bad tail, scanning resumes just after the length field, so a real
						// header inside this data can still be found.
						msgBuffer.position(pos); // go back to last position.
						String hexDump = msgBuffer.getHexDump(length + 2);
						Log.i("socket", "error msg:" + hexDump);
						continue;
					}
					
					// Rewind to the header for the hex log, then return to the body start for the
					// checksum and decoding.
					msgBuffer.position(oldPos - 2);
					String hexDump = msgBuffer.getHexDump(length + 4);
					Log.d("socket", "client>>" + hexDump);
					msgBuffer.position(pos);
					
					// The checksum byte sits at oldPos+length, one byte before the two tail bytes.
					byte getsum = Global.getsum(msgBuffer, oldPos, length);
					if(msgBuffer.get(oldPos+length) != getsum){
						Log.i("socket", "error checksum:" + getsum);
						continue;
					}					
					// now it's a valid message
					BaseMessage msg = CreateMsgById(cmdId);
					if (msg == null) // 没有对应消息类的指令，跳过整帧
					{
						// Jump to just past the tail so the next iteration starts at the following
						// frame.
						msgBuffer.position(pos + length);
						continue;
					}
					
					msg.setId(cmdId);
					if (msg.setMessageContent(msgBuffer))
					{
						Log.i("socket", "client>>" + msg.toString());
					}
					// A message flagged as the end closes the channel from inside the read thread
					// while the rest of the buffer is still parsed.
					if(msg.isEnd())
					{
						this.channel.close();
					}
						
				}
				else
				{
					// No header here: step back one of the two bytes just read, so the scan moves
					// forward a single byte at a time.
					msgBuffer.position(msgBuffer.position() - 1);
				}
			}
			if (msgBuffer.remaining() > 0)
			{
				ret = false;
			}
			else
			{
				ret = true;
			}
			return ret;
		}
		catch (Exception e)
		{
			Log.e("socket","parse error  " + e.getCause());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Maps a command id to a new message object; ids with no case or an empty case give null, and
	 * the caller then skips the frame. The message gets the Context registered for its class, or
	 * null if none was registered.
	 */
	public BaseMessage CreateMsgById(byte cmdId)
	{
		BaseMessage msg = null;
		switch (cmdId)
		{
			case 19:
				msg = new RequestCarMessage();
				break;
			case 20:
				break;
			case 21:
				if (getApplication().getStype() == 0)
					msg = new RefreshCarMessage();
				break;
			case 22:
			case 23:
				break;
			case 24:
				msg = new CallForHistoryMessage();
				break;
			case 25:
				msg = new LookSingleCarMessage();
				break;
			case 26:
				break;
			case 27:
				msg = new CancelCarMessage();
				break;
			case 28:
				break;
			case 29:
				msg = new LoginByPhoneMessage();
				break;
			case 30:
			case 31:
				break;
			case 50:
			case 51:
				break;
			case 53:
				msg = new AssessmentMessage();
				break;
			case 56:
				msg = new CancelCarLessOneMessage();
				break;
			case 117:
			case 118:
			case 119:
				break;
			case 48:
				msg = new AlipayMessage();
				break;
			case 49:
				msg = new AlipayResultMessage();
				break;
			case 120:
				break;
			default:
				msg = null;
				break;
		}
		if (msg != null)
			msg.setActivity(readHandlerQueue.get(msg.getClass()));
		return msg;
	}

	private TaxiApp getApplication() {
		return null;
	}

	/**
	 * Loops until closeRequest is set or the channel is missing or not connected; each pass reads
	 * at most 1024 bytes, then pauses 10 ms.
	 */
	@Override
	public void run()
	{
		while (true) {
			if (closeRequest) {
				return;
			}
			if (channel != null && channel.isConnected()) {
				
				try { 
					ByteBuffer buff = ByteBuffer.allocate(1024);
					// -1 means the peer closed the stream; after disconnecting, the loop re-checks
					// the channel state.
					if (channel.read(buff) == -1) // 服务器关闭了连接
					{
						disconnect();
						continue;
					}
					buff.flip();
					// Append the new bytes after any leftover partial frame, then flip so parsing
					// starts at the oldest byte.
					msgBuffer.put(buff);
					msgBuffer.flip();
					 do
			            {
			                int oldPos = msgBuffer.position();
			                boolean decoded = parseMsgBuffer();
			                if (decoded)
			                {
			                    // Guards against a parse that reports success without moving,
			                    // which would otherwise loop forever.
			                    if (msgBuffer.position() == oldPos)
			                    {
			                        throw new IllegalStateException("doDecode() can't return true when buffer is not consumed.");
			                    }

			                    if (!msgBuffer.hasRemaining())
			                    {
			                        break;
			                    }
			                }
			                else
			                {
			                    break;
			                }
			            }
			            while (true);
					 // An incomplete frame is moved to the front; otherwise the buffer is reset to
					 // empty, ready for the next put.
					 if (msgBuffer.hasRemaining())
			            {
			                msgBuffer.compact();
			            }
			            else
			            {
			                msgBuffer.clear();
			            }
				}  catch (IOException e) { 
						e.printStackTrace();
						System.out.println("Error occur when read message from server.");
						disconnect();
					}
				
				try { 
					Thread.sleep(10); 
				} catch (InterruptedException e) { 
					e.printStackTrace(); 
				} 
			} else { 
				try { 
					Thread.sleep(10); 
				} catch (InterruptedException e) { 
					e.printStackTrace(); 
				} 
				return; 
			} 	
		}	
	}
}
