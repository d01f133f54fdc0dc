package com.talsavex.taxicab;

import android.os.AsyncTask;

import java.net.Socket;
import java.util.Collection;

import org.robolectric.util.ReflectionHelpers;

import com.talsavex.taxicab.socket.SocketProcessor;
import com.talsavex.taxicab.utils.SharedPreferencesUtil;
import com.talsavex.taxicab.utils.TtsUtils;

import device.Device;
import dispatch.DispatchServer;

/** Starts the stand-in dispatch server on 127.0.0.1:20001 once for the test run, and points the app at it. */
public class TestServer {

	public static synchronized void start() throws Exception {
		// Set before anything connects, so the app's socket goes to this machine.
		System.setProperty("taxicab.host", "127.0.0.1");
		// A server already listening, from an earlier test in this JVM, is reused; the server is
		// only started once per run.
		try (Socket probe = new Socket("127.0.0.1", 20001)) {
			return;
		} catch (Exception notYet) {
		}
		Thread server = new Thread(() -> {
			try {
				DispatchServer.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread, so the JVM can exit while the server still runs.
		server.setDaemon(true);
		server.start();
		// Waits up to 100 × 100 ms = 10 s for the port. If it never opens this returns anyway, and
		// the test fails on its first request.
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket("127.0.0.1", 20001)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Starts the server and the phone as a fresh app process (no requests, speech engine or connection
	 * left from an earlier test), logged in as the given number, or logged out for null.
	 */
	public static Device device(String phone) throws Exception {
		start();
		((Collection<?>) ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mTasks")).clear();
		// A null instance makes the next use create a fresh speech engine.
		ReflectionHelpers.setStaticField(TtsUtils.class, "instance", null);
		if (SocketProcessor.socketServer != null && SocketProcessor.socketServer.isconnect()) SocketProcessor.socketServer.disconnect();
		// Cleared after disconnecting, so the new device opens its own connection.
		SocketProcessor.socketServer = null;
		if (phone != null) SharedPreferencesUtil.setLoginStatus(phone, true);
		return new Device();
	}

	/** Lets the device run until its screen shows the text (server answers, timers), at most the given seconds. */
	public static String await(Device device, String text, int seconds) throws Exception {
		String screen = device.command("show");
		for (int i = 0; i < seconds * 2 && !screen.contains(text); i++) {
			device.command("wait 0.5");
			screen = device.command("show");
		}
		return screen;
	}
}
