/*
 * Checks crash handling end to end. A thread dies with an uncaught exception, and the test then
 * expects exactly one GBK crash log in the files directory and a crash-report line on the console.
 */
package com.talsavex.taxicab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talsavex.taxicab.socket.SocketProcessor;

import device.Device;

/** Job 21: an uncaught exception is logged to a file and reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashJobTest {

	@Test
	public void uncaughtExceptionIsLoggedAndReported() throws Exception {
		Device d = TestServer.device(null);
		try (Console console = new Console()) {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("测试崩溃");
			});
			worker.start();
			// join returns only after the handler has finished, including its wait for the socket,
			// so the log file exists by this point.
			worker.join();
			File[] logs = d.top().getFilesDir().listFiles((dir, name) -> name.startsWith("crash_") && name.endsWith(".log"));
			assertEquals(1, logs.length);
			// Decoded as GBK, the encoding the crash handler writes with.
			String log = new String(Files.readAllBytes(logs[0].toPath()), Charset.forName("GBK"));
			assertTrue(log, log.startsWith("崩溃日志 ") && log.contains("java.lang.IllegalStateException: 测试崩溃"));
			// Polls for up to 10 s (100 × 100 ms) because the report is sent asynchronously.
			for (int i = 0; i < 100 && !console.text().contains("IllegalStateException: 测试崩溃"); i++) Thread.sleep(100);
			assertTrue(console.text(), console.text().contains(" 崩溃报告 崩溃日志 ") && console.text().contains("IllegalStateException: 测试崩溃"));
		} finally {
			SocketProcessor.socketServer.getChannel().close(); // the server never answers a report; the next request connects anew
		}
	}
}
