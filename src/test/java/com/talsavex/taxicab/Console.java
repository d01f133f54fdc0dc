/*
 * Redirects System.out to a stream that writes every byte both to the previous output and to an
 * in-memory copy, so a test can read back what was printed. close puts the previous stream back.
 */
package com.talsavex.taxicab;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Keeps a copy of the console (where the stand-in server prints each request) until closed. */
class Console implements AutoCloseable {
	private final PrintStream original = System.out;
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

	Console() {
		// Autoflush is on, so each println reaches both outputs at once.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				// Single bytes go through the array method so that both destinations receive them.
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				original.write(b, off, len);
				seen.write(b, off, len);
			}
		}, true, StandardCharsets.UTF_8));
	}

	String text() {
		return new String(seen.toByteArray(), StandardCharsets.UTF_8);
	}

	@Override
	public void close() {
		System.setOut(original);
	}
}
