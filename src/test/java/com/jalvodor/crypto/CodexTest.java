/*
 * Chains the crypto helpers end to end. The 16-byte MD5 of a phrase is split into an 8-byte DES
 * key and an 8-byte IV, and the ciphertext travels as Base64 text. It must come back as the
 * original UTF-8 bytes, and MD5 and CRC-32 are pinned to fixed expected values.
 */
package com.jalvodor.crypto;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CodexTest
{
	/** Job 20: key from MD5, DES encrypt, Base64 over the wire, then back; plus a string hash */
	@Test
	public void encryptsEncodesAndHashes()
	{
		byte[] md5 = MD5Codex.compute("pass phrase".getBytes(StandardCharsets.UTF_8));
		byte[] key = Arrays.copyOfRange(md5, 0, 8);
		byte[] iv = Arrays.copyOfRange(md5, 8, 16);
		byte[] msg = "Hello, \u4e16\u754c".getBytes(StandardCharsets.UTF_8);
		String wire = Base64Codex.encode(DESCodex.encrypt(key, iv, msg));
		assertArrayEquals(msg, DESCodex.decrypt(key, iv, Base64Codex.decode(wire)));
		assertEquals(0xCBF43926L, HashCodex.crc32("123456789"));
	}

	@Test
	public void md5KnownAnswersAndNull()
	{
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(MD5Codex.compute("abc".getBytes(StandardCharsets.US_ASCII))));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", hex(MD5Codex.compute(new byte[0])));
		assertNull(MD5Codex.compute(null));
	}

	/**
	 * Masking with 0xff turns each byte into 0 to 255, so -1 prints as "ff"; the result is
	 * lower-case, two digits per byte, and DESCodexTest reuses it.
	 */
	static String hex(byte[] b)
	{
		StringBuilder s = new StringBuilder();
		for(byte x : b)
			s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}
}
