/*
 * Exercises DESCodex in two forms: static calls that take key, IV and data each time, and an
 * instance that keeps the key and IV given to setKey and setIV. Output is the input rounded up
 * past the next whole 8-byte block. Failures show up as null, not as exceptions.
 */
package com.jalvodor.crypto;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class DESCodexTest
{
	static final byte[] KEY = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef};
	static final byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xab, (byte) 0xcd, (byte) 0xef};

	/** FIPS 81 CBC example; PKCS5 adds one more block */
	@Test
	public void cbcKnownAnswer()
	{
		byte[] plain = "Now is the time for all ".getBytes(StandardCharsets.US_ASCII);
		byte[] c = DESCodex.encrypt(KEY, IV, plain);
		// 24 plain bytes fill three blocks exactly, so the padding adds a whole fourth block,
		// giving 32.
		assertEquals(32, c.length);
		assertEquals("e5c7cdde872bf27c43e934008c389c0f683788499a7c05f6",
			CodexTest.hex(Arrays.copyOf(c, 24)));
		assertArrayEquals(plain, DESCodex.decrypt(KEY, IV, c));
	}

	/** Key and IV are cut to 8 bytes or padded with zeros */
	@Test
	public void keyAndIvAreFittedToEightBytes()
	{
		DESCodex des = new DESCodex();
		des.setKey("0123456789".getBytes(StandardCharsets.US_ASCII));
		des.setIV(new byte[] {5});
		assertArrayEquals("01234567".getBytes(StandardCharsets.US_ASCII), des.getKey());
		assertArrayEquals(new byte[] {5, 0, 0, 0, 0, 0, 0, 0}, des.getIV());
		// getKey hands back a copy, so writing into it leaves the stored key unchanged.
		des.getKey()[0] = 9;
		assertEquals('0', des.getKey()[0]);
		byte[] msg = {1, 2, 3};
		byte[] c = des.encrypt(msg);
		// The short IV {5, 0} matches the instance's zero-padded IV {5, 0, ...}, so both paths
		// yield the same ciphertext.
		assertArrayEquals(c, DESCodex.encrypt("01234567".getBytes(StandardCharsets.US_ASCII), new byte[] {5, 0}, msg));
		des.setKey(null);
		assertArrayEquals(new byte[8], des.getKey());
	}

	@Test
	public void failuresGiveNull()
	{
		byte[] c = DESCodex.encrypt("key1".getBytes(StandardCharsets.US_ASCII), IV, "secret message".getBytes(StandardCharsets.US_ASCII));
		// Decrypting under another key returns null, and so does a ciphertext cut to 7 bytes,
		// which is not a whole block.
		assertNull(DESCodex.decrypt("key2".getBytes(StandardCharsets.US_ASCII), IV, c));
		assertNull(DESCodex.decrypt("key1".getBytes(StandardCharsets.US_ASCII), IV, Arrays.copyOf(c, 7)));
		assertNull(DESCodex.encrypt(KEY, IV, null));
		assertNull(DESCodex.decrypt(KEY, IV, null));
	}
}
