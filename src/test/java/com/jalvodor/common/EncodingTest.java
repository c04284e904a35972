/*
 * Tests Encoding, which looks up charset names and returns shared constants for byte and string
 * conversion. The lookup trims whitespace and resolves aliases, and it returns null for null,
 * unknown or illegal names.
 */
package com.jalvodor.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class EncodingTest
{
	@Test
	public void encodesAndDecodesByName()
	{
		Encoding enc = Encoding.getEncoding(" utf-16le ");
		// assertSame shows the lookup returns the predefined constant, not a new object.
		assertSame(Encoding.UTF16LE, enc);
		assertArrayEquals(new byte[] {0x41, 0}, enc.getBytes("A"));
		assertEquals("A", enc.getString(new byte[] {0x41, 0}));
	}

	@Test
	public void lookupAndEdgeCases()
	{
		assertNull(Encoding.getEncoding(null));
		assertNull(Encoding.getEncoding("no-such-charset"));
		assertNull(Encoding.getEncoding("bad name!"));
		// An alias resolves to the canonical charset name.
		assertEquals("ISO-8859-1", Encoding.getEncoding("latin1").name());
		// The range form takes an offset and a length, so offset 1 and length 2 of "abcd" give
		// "bc". A range past the end throws.
		assertEquals("bc", Encoding.ASCII.getString("abcd".getBytes(), 1, 2));
		assertThrows(IndexOutOfBoundsException.class, () -> Encoding.ASCII.getString(new byte[2], 1, 2));
		assertNull(Encoding.UTF8.getString(null));
		assertNull(Encoding.UTF8.getBytes((String)null));
		// A StringBuilder is accepted as well as a String.
		assertArrayEquals(new byte[] {0x61}, Encoding.UTF8.getBytes(new StringBuilder("a")));
		// Unmappable and malformed input is replaced, not rejected.
		assertArrayEquals(new byte[] {'?'}, Encoding.ASCII.getBytes("\u00e9"));
		assertEquals("\ufffd", Encoding.UTF8.getString(new byte[] {(byte)0xFF}));
	}
}
