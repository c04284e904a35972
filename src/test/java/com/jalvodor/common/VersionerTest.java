/*
 * Tests Versioner, which packs version text into a long. Segment bit widths are given as a comma
 * list or as ints, an optional separator replaces the dot, and segments fill the long from the top
 * bit down. Values are treated as unsigned.
 */
package com.jalvodor.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class VersionerTest {
	@Test
	public void packsAndPrintsVersions() {
		Versioner v = new Versioner("16,16,16,16");
		// Four 16-bit segments place 1, 2, 3 and 4 in successive 16-bit groups:
		// 0x0001000200030004.
		assertEquals(0x0001000200030004L, v.toInt64("1.2.3.4"));
		assertEquals("1.2.3.4", v.toWriting(0x0001000200030004L));
	}

	@Test
	public void unsignedAndPartialWidths() {
		Versioner v = new Versioner(16, 16, 16, 16);
		// -1 is all ones, so every 16-bit segment prints as 65535.
		assertEquals("65535.65535.65535.65535", v.toWriting(-1L));
		assertEquals(-1L, v.toInt64("65535.65535.65535.65535"));
		assertEquals(65535L, v.getSegmentLimit(3));
		// Segments fill the top bits; unused low bits stay zero.
		Versioner w = new Versioner('-', 8, 4, 1);
		// Widths 8, 4 and 1 take 13 bits: 255 fills bits 63 to 56, 3 fills bits 55 to 52 and 1
		// sits in bit 51. The top 16 bits are therefore 1111 1111 0011 1000, or 0xFF38.
		assertEquals(13, w.getOccupancy());
		assertEquals(255L, w.getSegmentLimit(0));
		long packed = w.toInt64("255-3-1");
		assertEquals(0xFF38L << 48, packed);
		assertEquals("255-3-1", w.toWriting(packed));
		// A single 64-bit segment accepts 2^63, which as a signed long is Long.MIN_VALUE.
		assertEquals(Long.MIN_VALUE, new Versioner("64").toInt64("9223372036854775808"));
	}

	@Test
	public void rejectsBadText() {
		Versioner v = new Versioner(8, 8);
		// The segment count must match exactly, 256 overflows 8 bits, and negative, non-digit and
		// empty segments are rejected.
		for (String s : new String[] {"1", "1.2.3", "1.2.", "1.256", "-1.2", "a.2", "1..2"}) {
			try {
				v.toInt64(s);
				fail(s);
			} catch (IllegalArgumentException expected) {
			}
		}
		assertThrows(NullPointerException.class, () -> v.toInt64(null));
		assertThrows(IllegalArgumentException.class, () -> v.toInt64(""));
	}

	@Test
	public void validatesSegments() {
		assertTrue(Versioner.verifySegments("16,16,32"));
		// Each width must be 1 to 64 with no blanks or spaces, and the total may not exceed 64, so
		// "64,1" fails.
		for (String s : new String[] {null, "", "0", "65", "64,1", " 16", "8,,8", "x"})
			assertFalse(s, Versioner.verifySegments(s));
		// A digit separator, an empty width list and widths adding up to more than 64 are refused
		// in the constructor.
		assertThrows(IllegalArgumentException.class, () -> new Versioner('1', 8));
		assertThrows(IllegalArgumentException.class, () -> new Versioner(new int[0]));
		assertThrows(IllegalArgumentException.class, () -> new Versioner(32, 33));
		assertThrows(NullPointerException.class, () -> new Versioner('.', (int[])null));
	}
}
