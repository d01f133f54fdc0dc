/*
 * Checks the mobile-number rule, the parsing of a payment result string, and SignUtils.sign
 * verified against a freshly made RSA key pair.
 */
package com.talsavex.taxicab.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the login panel and the Alipay payment rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void mobileNumberIsElevenDigitsFrom13To19() {
		// Accepted numbers have eleven digits, with second digit 3 to 9.
		for (String ok : new String[] { "13812345678", "14712345678", "15057812345", "16612345678", "17700001111",
				"18967890123", "19912345678" })
			assertTrue(ok, StringUtils.isMobileNum(ok));
		// Rejected: null, empty, blanks, second digit 2, ten and twelve digits, a letter, a
		// leading space, a country prefix, first digit 2.
		for (String bad : new String[] { null, "", "           ", "12812345678", "1381234567", "138123456789",
				"1381234567a", " 13812345678", "+8613812345678", "23812345678" })
			assertFalse(bad, StringUtils.isMobileNum(bad));
	}

	@Test
	public void payResultReadsStatusAndResult() {
		PayResult full = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&total_fee=\"12.5\"&success=\"true\"}");
		assertEquals("9000", full.getResultStatus());
		assertEquals("partner=\"2088\"&total_fee=\"12.5\"&success=\"true\"", full.getResult());
		// With no result field, getResult is null.
		PayResult partial = new PayResult("resultStatus={6001};memo={用户中途取消}");
		assertEquals("6001", partial.getResultStatus());
		assertNull(partial.getResult());
	}

	@Test
	public void signVerifiesWithTheMatchingPublicKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		String order = "partner=\"2088\"&subject=\"丽水出租\"&total_fee=\"12.5\"";
		// The private key is passed as Base64 of its encoded form; the signature is SHA1withRSA
		// over UTF-8 bytes, and another pair's public key must not verify it.
		String sign = SignUtils.sign(order, Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(keys.getPublic());
		check.update(order.getBytes("UTF-8"));
		assertTrue(check.verify(Base64.getDecoder().decode(sign)));
		check.initVerify(gen.generateKeyPair().getPublic());
		check.update(order.getBytes("UTF-8"));
		assertFalse(check.verify(Base64.getDecoder().decode(sign)));
	}

	@Test
	public void signWithABadKeyIsNull() {
		// A key string that does not parse as a private key makes sign return null.
		assertNull(SignUtils.sign("partner=\"2088\"", "bm90IGEga2V5"));
	}
}
