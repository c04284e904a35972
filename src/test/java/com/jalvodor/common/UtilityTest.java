/*
 * Tests Utility.equate for strings, optionally ignoring case, and for objects: two nulls are equal
 * and a single null is not. Also checks that getUniqueId gives 32 lowercase hex digits.
 */
package com.jalvodor.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilityTest {
	@Test
	public void equateHandlesNullsAndCase() {
		assertTrue(Utility.equate(null, (String)null, true));
		assertFalse(Utility.equate(null, "a", false));
		assertFalse(Utility.equate("a", null, true));
		// A third argument of true ignores case; the two-argument form is case-sensitive.
		assertTrue(Utility.equate("Ab", "aB", true));
		assertFalse(Utility.equate("Ab", "aB"));
		assertTrue(Utility.equate((Object)Integer.valueOf(5), Integer.valueOf(5)));
		assertTrue(Utility.equate((Object)null, null));
		assertFalse(Utility.equate(null, (Object)"a"));
	}

	@Test
	public void uniqueIdsAreHyphenlessHex() {
		String id = Utility.getUniqueId();
		// The id has no hyphens, and two calls give different values.
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertNotEquals(id, Utility.getUniqueId());
	}
}
