/*
 * Checks Base64Codex against the JDK's java.util.Base64 encoder, then probes how its decoder skips
 * whitespace and returns null for malformed text. Encoding all 256 byte values uses every
 * character of the alphabet. Lengths 0 to 10 cover each tail case, since n mod 3 cycles through 0,
 * 1 and 2.
 */
package com.jalvodor.crypto;

import static org.junit.Assert.*;

import java.util.Base64;
import java.util.Random;

import org.junit.Test;

public class Base64CodexTest
{
	/** Every tail length (0, 1, 2 left bytes) and every byte value agree with the JDK codec */
	@Test
	public void matchesJdkForAllTailsAndByteValues()
	{
		byte[] all = new byte[256];
		for(int i = 0; i < 256; i++)
			all[i] = (byte) i;
		assertEquals(Base64.getEncoder().encodeToString(all), Base64Codex.encode(all));
		// The fixed seed makes the random inputs the same on every run, so any mismatch repeats.
		Random r = new Random(7);
		for(int n = 0; n <= 10; n++)
		{
			byte[] b = new byte[n];
			r.nextBytes(b);
			String s = Base64Codex.encode(b);
			assertEquals(Base64.getEncoder().encodeToString(b), s);
			assertArrayEquals(b, Base64Codex.decode(s));
		}
		assertNull(Base64Codex.encode(null));
	}

	@Test
	public void decodeSkipsWhitespaceAndRejectsMalformedInput()
	{
		// Whitespace is skipped anywhere, even between the two pad characters, so this reads as
		// "/w==", which is the single byte 0xff.
		assertArrayEquals(new byte[] {(byte) 0xff}, Base64Codex.decode(" /w\r\n=\t= "));
		assertArrayEquals(new byte[0], Base64Codex.decode(" "));
		assertNull(Base64Codex.decode(null));
		assertNull(Base64Codex.decode("QUJ"));       // length not a multiple of 4
		assertNull(Base64Codex.decode("QU*D"));      // invalid character
		assertNull(Base64Codex.decode("QUJ\u00e9")); // non-ASCII character
		assertNull(Base64Codex.decode("AB=C"));      // pad before data
		assertNull(Base64Codex.decode("QQ==QUJD"));  // pad in a middle group
		// One decoded byte uses only 8 of the 12 bits; 'x' is 49, whose low four bits 0001 are not
		// zero, so the text is refused.
		assertNull(Base64Codex.decode("/x=="));      // leftover bits set, one byte
		assertNull(Base64Codex.decode("QUJ="));      // leftover bits set, two bytes
		assertNull(Base64Codex.decode("A=B="));      // pad inside the last group
	}
}
