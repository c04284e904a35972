/*
 * Checks Consistenter, a consistent-hash ring that maps keys to nodes. The second test rebuilds
 * the ring from MD5 and compares lookups, which fixes the layout. Replica r of node n sits at the
 * little-endian int word r%4 of MD5(n + "-" + r/4). A key goes to the first point at or above word
 * 0 of its own MD5, wrapping to the lowest point.
 */
package com.jalvodor.data;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import org.junit.Test;

public class ConsistenterTest {
	private static byte[] md5(String s) throws Exception {
		return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
	}

	/**
	 * Reads word i of a digest as bytes 4i to 4i+3, lowest byte first, giving a signed int.
	 */
	private static int point(byte[] d, int i) {
		return (d[i * 4] & 0xFF) | (d[i * 4 + 1] & 0xFF) << 8 | (d[i * 4 + 2] & 0xFF) << 16 | (d[i * 4 + 3] & 0xFF) << 24;
	}

	@Test
	public void removingANodeMovesOnlyItsKeys() {
		Consistenter c = new Consistenter();
		c.add("n1");
		c.add("n2");
		c.add("n3");
		String[] before = new String[200];
		for (int i = 0; i < before.length; i++) before[i] = c.locate("key" + i);
		// Only keys that lived on n2 move; re-adding n2 restores every placement, since points
		// depend only on node names.
		c.remove("n2");
		for (int i = 0; i < before.length; i++) {
			String now = c.locate("key" + i);
			if (before[i].equals("n2")) assertNotEquals("n2", now);
			else assertEquals(before[i], now);
		}
		c.add("n2");
		for (int i = 0; i < before.length; i++) assertEquals(before[i], c.locate("key" + i));
	}

	@Test
	public void ringPointsAndLookupRule() throws Exception {
		// 5 replicas: all four points of "x-0" and the first of "x-1"
		Consistenter c = new Consistenter(5);
		TreeMap<Integer, String> ring = new TreeMap<Integer, String>();
		for (String n : new String[] { "a", "b", "c" }) {
			c.add(n);
			// With 5 replicas, r/4 is 0 for r = 0..3 and 1 for r = 4, so "a-0" gives four points
			// and "a-1" gives one.
			for (int r = 0; r < 5; r++) ring.put(point(md5(n + "-" + r / 4), r % 4), n);
		}
		for (int i = 0; i < 300; i++) {
			// TreeMap orders Integer keys as signed values, so matching it also pins the ring to
			// signed int order.
			Integer k = ring.ceilingKey(point(md5("k" + i), 0));
			assertEquals("k" + i, ring.get(k == null ? ring.firstKey() : k), c.locate("k" + i));
		}
	}

	@Test
	public void emptyAndBadInput() {
		Consistenter c = new Consistenter(1);
		try { c.locate("k"); fail(); } catch (NoSuchElementException ex) { }
		c.add("only");
		assertEquals("only", c.locate("anything"));
		// Removing null or an unknown node changes nothing, whereas adding null throws.
		c.remove(null);
		c.remove("other");
		c.clear();
		try { c.locate("k"); fail(); } catch (NoSuchElementException ex) { }
		try { c.add(null); fail(); } catch (NullPointerException ex) { }
		try { new Consistenter(0); fail(); } catch (IllegalArgumentException ex) { }
	}
}
