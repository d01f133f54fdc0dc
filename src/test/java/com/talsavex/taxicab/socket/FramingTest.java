/*
 * Frames built with BuildQuery.EncodeZeMsg are written over a loopback socket pair into a
 * ReadThread, and what it broadcast is read back. Each test writes from the server end, starts the
 * reader on the client end and joins it. Once a message is parsed the client channel is closed and
 * the reader ends, so a reader still alive means nothing was parsed. Tests cover frames split
 * across reads, a bad checksum or tail, junk before a header, a command with no message, the
 * server closing, and several frames in one read.
 */
package com.talsavex.taxicab.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.talsavex.taxicab.messages.BaseMessage;
import com.talsavex.taxicab.messages.LookSingleCarMessage;
import com.talsavex.taxicab.messages.RefreshCarMessage;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BuildQuery.EncodeZeMsg frames read back by ReadThread from a real socket, seen through the broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class FramingTest {
	/**
	 * The request number put in every frame here; got keeps only broadcasts that carry it.
	 */
	static final short REQ = 4242;
	static final Charset GBK = Charset.forName("GBK");
	ServerSocketChannel listener;
	SocketChannel server, client;
	ReadThread reader;

	@Before
	public void connect() throws Exception {
		// Port 0 lets the system pick a free port; in blocking mode, open and accept give both
		// ends at once.
		listener = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
		client = SocketChannel.open(listener.getLocalAddress());
		server = listener.accept();
		reader = new ReadThread(client, new HashMap<Class<?>, Context>());
	}

	@After
	public void close() throws Exception {
		// Closing the client first ends a reader still blocked reading; the join waits at most 2
		// s.
		client.close();
		reader.join(2000);
		server.close();
		listener.close();
	}

	static IoBuffer put(IoBuffer b, String s) {
		// Strings go out GBK-encoded, each ended by a zero byte.
		return b.put(s.getBytes(GBK)).put((byte) 0);
	}

	static byte[] frame(IoBuffer body, int cmd) {
		// flip makes the written bytes readable, so exactly the body's content is copied and
		// framed with client number 33010001, the command byte and REQ.
		body.flip();
		byte[] b = new byte[body.remaining()];
		body.get(b);
		return BuildQuery.EncodeZeMsg(b, "33010001", (byte) cmd, REQ);
	}

	/** A 查看单车位置 answer (0x19) as LookSingleCarMessage reads it. */
	static byte[] carFrame(String plate) {
		IoBuffer b = put(put(IoBuffer.allocate(128), "13812345678"), plate);
		// Fields in the order the asserts read them: phone, plate, longitude, latitude, velocity,
		// angle, a zero byte, time, then isArrive as 1.
		b.putDouble(119.92).putDouble(28.45).putDouble(30).putDouble(90).put((byte) 0);
		put(b, "2024-05-01 08:00:00").put((byte) 1);
		return frame(b, 0x19);
	}

	/** A 周边车辆 answer (0x15) as RefreshCarMessage reads it, one car a frame. */
	static byte[] refreshFrame(String plate, boolean end) {
		// Phone, a zero byte, the end flag, then plate and four doubles, of which the last is read
		// back as the angle.
		IoBuffer b = put(IoBuffer.allocate(128), "13812345678").put((byte) 0).put((byte) (end ? 1 : 0));
		put(b, plate).putDouble(119.9).putDouble(28.4).putDouble(20).putDouble(45);
		return frame(b, 0x15);
	}

	static byte[] join(byte[]... parts) {
		// Auto-expand lets the join outgrow 64 bytes.
		IoBuffer b = IoBuffer.allocate(64).setAutoExpand(true);
		for (byte[] p : parts)
			b.put(p);
		b.flip();
		byte[] all = new byte[b.remaining()];
		b.get(all);
		return all;
	}

	void send(byte[] bytes) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(bytes);
		// A write may take only part of the buffer, so it loops until all is sent.
		while (b.hasRemaining())
			server.write(b);
	}

	/** The messages broadcast with the action, from this test's frames. */
	@SuppressWarnings("unchecked")
	<T extends BaseMessage> List<T> got(String action) {
		List<T> l = new ArrayList<T>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				T m = (T) i.getSerializableExtra(action);
				if (m.getReqnum() == REQ)
					l.add(m);
			}
		}
		return l;
	}

	/** Frames sent together, then read until the parsed message closes the channel. */
	List<LookSingleCarMessage> readCars(byte[] bytes) throws Exception {
		send(bytes);
		// Bytes are sent before start so the reader's first read can see them all.
		reader.start();
		reader.join(5000);
		assertFalse(reader.isAlive());
		return got("LookSingleCarMessage");
	}

	@Test
	public void frameSplitOverTwoReadsWaitsForItsRest() throws Exception {
		byte[] f = carFrame("浙K10001");
		int half = f.length / 2;
		// Only the first half arrives: after 300 ms nothing is broadcast and the reader still
		// waits for the rest.
		send(Arrays.copyOf(f, half));
		reader.start();
		Thread.sleep(300);
		assertTrue(got("LookSingleCarMessage").isEmpty());
		assertTrue(reader.isAlive());
		send(Arrays.copyOfRange(f, half, f.length));
		reader.join(5000);
		assertFalse(reader.isAlive());
		List<LookSingleCarMessage> cars = got("LookSingleCarMessage");
		assertEquals(1, cars.size());
		LookSingleCarMessage m = cars.get(0);
		assertEquals("33010001", m.getClientNum());
		assertEquals("13812345678", m.getPhone());
		assertEquals("浙K10001", m.getVehi_no());
		assertEquals(119.92, m.getLongtitude(), 0);
		assertEquals(28.45, m.getLatitude(), 0);
		assertEquals(30, m.getVelocity());
		assertEquals(90, m.getAngle());
		assertEquals("2024-05-01 08:00:00", m.getTime());
		assertEquals(1, m.getIsArrive());
	}

	@Test
	public void frameWithBadChecksumIsSkipped() throws Exception {
		byte[] bad = carFrame("浙K20001");
		// Bumping the third-last byte spoils the checksum; the good frame after it must still be
		// read.
		bad[bad.length - 3]++;
		List<LookSingleCarMessage> cars = readCars(join(bad, carFrame("浙K20002")));
		assertEquals(1, cars.size());
		assertEquals("浙K20002", cars.get(0).getVehi_no());
	}

	@Test
	public void frameWithBadTailIsSkipped() throws Exception {
		byte[] bad = carFrame("浙K30001");
		// The last byte becomes 0x5B, so the tail does not match.
		bad[bad.length - 1] = 0x5B;
		List<LookSingleCarMessage> cars = readCars(join(bad, carFrame("浙K30002")));
		assertEquals(1, cars.size());
		assertEquals("浙K30002", cars.get(0).getVehi_no());
	}

	@Test
	public void headerIsFoundAfterJunk() throws Exception {
		byte[] junk = { 0x00, 0x59, (byte) 0xFF, 0x12, (byte) 0xFF };
		List<LookSingleCarMessage> cars = readCars(join(junk, carFrame("浙K40001")));
		assertEquals(1, cars.size());
		assertEquals("浙K40001", cars.get(0).getVehi_no());
	}

	@Test
	public void frameOfACommandWithNoMessageIsSkipped() throws Exception {
		// A frame of command 0x14 with only a phone has no message, and the reader must skip to
		// the next frame.
		List<LookSingleCarMessage> cars = readCars(join(frame(put(IoBuffer.allocate(16), "13812345678"), 0x14), carFrame("浙K60001")));
		assertEquals(1, cars.size());
		assertEquals("浙K60001", cars.get(0).getVehi_no());
	}

	@Test
	public void serverClosingTheConnectionEndsTheReader() throws Exception {
		// Closed before the reader starts: it sees end of stream, closes the client and ends.
		server.close();
		reader.start();
		reader.join(5000);
		assertFalse(reader.isAlive());
		assertFalse(client.isOpen());
	}

	@Test
	public void oneReadWithSeveralFramesParsesThemAll() throws Exception {
		// Three refresh frames in one write: two cars, then an end message with an empty plate.
		send(join(refreshFrame("浙K50001", false), refreshFrame("浙K50002", false), refreshFrame("", true)));
		reader.start();
		reader.join(5000);
		assertFalse(reader.isAlive());
		assertFalse(client.isOpen());
		List<RefreshCarMessage> cars = got("RefreshCarMessage");
		assertEquals(3, cars.size());
		assertEquals("浙K50001", cars.get(0).getVehi_no());
		assertEquals(119.9, cars.get(0).getLongtitude(), 0);
		assertEquals(28.4, cars.get(0).getLatitude(), 0);
		assertEquals(45, cars.get(0).getAngle());
		assertFalse(cars.get(0).isEnd());
		assertEquals("浙K50002", cars.get(1).getVehi_no());
		assertFalse(cars.get(1).isEnd());
		assertTrue(cars.get(2).isEnd());
	}
}
