/*
 * Checks BitMuster, a bit set of fixed size. set, reset and get work on single positions, and
 * number() counts the set bits. next(from) gives the first set position at or after from, or -1.
 * Shrinking with resize drops the bits past the new size, and growing again adds cleared bits, not
 * the old ones.
 */
package com.jalvodor.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class BitMusterTest {
	@Test
	public void setsCountsAndScansBits() {
		BitMuster b = new BitMuster(20);
		b.set(0);
		b.set(9);
		b.set(19);
		assertEquals(3, b.number());
		assertTrue(b.get(9));
		assertFalse(b.get(8));
		// next includes its start, so next(10) skips 9 and finds 19.
		assertEquals(9, b.next(1));
		assertEquals(19, b.next(10));
		b.reset(9);
		assertEquals(2, b.number());
		assertEquals(19, b.next(1));
		// next(size) is allowed and gives -1, while next(size + 1) throws, as rangeChecks shows.
		assertEquals(-1, b.next(20));
	}

	@Test
	public void countMatchesEveryByteValue() {
		BitMuster b = new BitMuster(8);
		for (int v = 0; v < 256; v++) {
			b.reset();
			for (int i = 0; i < 8; i++) if ((v & (1 << i)) != 0) b.set(i);
			assertEquals("byte " + v, Integer.bitCount(v), b.number());
			// For each byte value, next(0) is the lowest set bit, matching numberOfTrailingZeros;
			// the value zero gives -1.
			assertEquals("byte " + v, v == 0 ? -1 : Integer.numberOfTrailingZeros(v), b.next(0));
		}
	}

	@Test
	public void wholeSetAndResizeKeepBitsPastSizeZero() {
		BitMuster b = new BitMuster(13);
		b.set();
		assertEquals(13, b.number());
		// After set() on 13 bits, growing to 16 leaves positions 13 to 15 clear, so the count
		// stays 13.
		b.resize(16);
		assertEquals(13, b.number());
		assertFalse(b.get(13));
		assertEquals(-1, b.next(13));
		b.resize(5);
		assertEquals(5, b.number());
		b.resize(12);
		assertEquals(5, b.number());
		assertEquals(-1, b.next(5));
		// The clone is independent: resetting b leaves c with its five bits and size 12.
		BitMuster c = (BitMuster)b.clone();
		b.reset();
		assertEquals(5, c.number());
		assertEquals(12, c.size());
		b.resize(0);
		assertEquals(0, b.number());
	}

	@Test
	public void rangeChecks() {
		BitMuster b = new BitMuster(8);
		int[] bad = { -1, 8 };
		for (int p : bad) {
			try { b.set(p); fail(); } catch (IndexOutOfBoundsException ex) { }
			try { b.reset(p); fail(); } catch (IndexOutOfBoundsException ex) { }
			try { b.get(p); fail(); } catch (IndexOutOfBoundsException ex) { }
		}
		try { b.next(9); fail(); } catch (IndexOutOfBoundsException ex) { }
		try { b.resize(-1); fail(); } catch (IllegalArgumentException ex) { }
		try { new BitMuster(-1); fail(); } catch (IllegalArgumentException ex) { }
	}
}
