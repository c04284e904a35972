/*
 * Tests Convert's hex text conversions, its int and long parsing with a fallback default, and its
 * string and byte conversions by charset name. Bad input gives null for hex and charsets, and the
 * default for numbers, rather than an exception.
 */
package com.jalvodor.common;

import static org.junit.Assert.*;


import org.junit.Test;

public class ConvertTest
{
	@Test
	public void hexRoundTrip()
	{
		byte[] bytes = {0x0A, (byte)0xBF, 0, (byte)0x80};
		assertEquals("0abf0080", Convert.bytesToHexstr(bytes, false));
		assertEquals("0ABF0080", Convert.bytesToHexstr(bytes, true));
		// Parsing accepts upper and lower case digits mixed within one string.
		assertArrayEquals(bytes, Convert.hexstrToBytes("0aBf0080"));
	}

	@Test
	public void hexParsingRejectsBadInput()
	{
		// Null in either direction gives null, while an empty hex string gives an empty array. An
		// odd length or a non-hex digit in either place of a pair gives null.
		assertNull(Convert.bytesToHexstr(null, true));
		assertNull(Convert.hexstrToBytes(null));
		assertEquals(0, Convert.hexstrToBytes("").length);
		assertNull(Convert.hexstrToBytes("abc"));
		assertNull(Convert.hexstrToBytes("g0"));
		assertNull(Convert.hexstrToBytes("0G"));
		// "F0" parses to 0xF0, which is -16 as a signed byte, and "0f" parses to 15.
		assertArrayEquals(new byte[] {-16, 15}, Convert.hexstrToBytes("F00f"));
	}

	@Test
	public void numbersFallBackToDefault()
	{
		assertEquals(255, Convert.toInteger("ff", 16, -1));
		assertEquals(-1, Convert.toInteger("fg", 16, -1));
		// An unusable radix of 99 also returns the default instead of throwing.
		assertEquals(7, Convert.toInteger("12", 99, 7));
		assertEquals(3, Convert.toInteger(null, 3));
		// 2147483648 is one past Integer.MAX_VALUE, so the int parse gives the default 3, while
		// toLong accepts 9999999999.
		assertEquals(3, Convert.toInteger("2147483648", 3));
		assertEquals(0xFFFFFFFFFL, Convert.toLong("fffffffff", 16, 0));
		assertEquals(5L, Convert.toLong("x", 16, 5));
		assertEquals(9999999999L, Convert.toLong("9999999999", 0));
		// Surrounding whitespace is not trimmed, so " 1" fails and the default 5 comes back.
		assertEquals(5L, Convert.toLong(" 1", 5));
	}

	@Test
	public void charsetConversions()
	{
		// UTF-16BE writes é (U+00E9) as 0x00 then 0xE9 and UTF-16LE reverses the two; charset
		// names match regardless of case.
		assertArrayEquals(new byte[] {0, (byte)0xE9}, Convert.getBytes("\u00e9", "utf-16be"));
		assertEquals("\u00e9", Convert.getString(new byte[] {(byte)0xE9, 0}, "UTF-16LE"));
		// An unknown charset name makes getString return null instead of throwing.
		assertNull(Convert.getString(new byte[] {65}, "no-such-charset"));
		assertArrayEquals(new byte[] {(byte)0xE4, (byte)0xB8, (byte)0xAD}, Convert.getUtf8Bytes("\u4e2d"));
		assertEquals("\u4e2d", Convert.getUtf8String(Convert.getUtf8Bytes("\u4e2d")));
	}
}
