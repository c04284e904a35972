/*
 * Pins the HashCodex string hashes to expected values and checks that each one rejects null with
 * NullPointerException. Every hash returns a long, so the 32-bit FNV variants are compared only
 * through their low int. The simple hashes are checked on "ab", with the arithmetic written out in
 * the expected expression.
 */
package com.jalvodor.crypto;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.function.ToLongFunction;

import org.junit.Test;

public class HashCodexTest
{
	@Test
	public void knownValues()
	{
		// FNV test vectors; the 32-bit variants are kept in a long, so only the low word is defined
		assertEquals(0x050c5d7e, (int) HashCodex.fnv1("a"));
		assertEquals(0xe40c292c, (int) HashCodex.fnv1a("a"));
		assertEquals(0xaf63bd4c8601b7beL, HashCodex.fnv1_64("a"));
		assertEquals(0xaf63dc4c8601ec8cL, HashCodex.fnv1a_64("a"));
		// crc32 works on UTF-8 bytes (c3 a9)
		assertEquals(235179326L, HashCodex.crc32("\u00e9"));
		// "ab" is 97 then 98, so each expected value is the hash's recurrence unrolled by hand,
		// e.g. 97*131+98 = 12805 here.
		assertEquals(97 * 131 + 98, HashCodex.bkdr("ab"));
		assertEquals((5381L * 33 + 97) * 33 + 98, HashCodex.djb("ab"));
		assertEquals((97L << 6) + (97L << 16) - 97 + 98, HashCodex.sdbm("ab"));
		assertEquals((97L << 7) ^ 98, HashCodex.bp("ab"));
		assertEquals(97L * 63689 * 378551 + 98, HashCodex.rs("ab"));
		// empty strings give the seeds
		assertEquals(0xAAAAAAAAL, HashCodex.ap(""));
		assertEquals(1315423911L, HashCodex.js(""));
		assertEquals(2166136261L, HashCodex.fnv1(""));
	}

	@Test
	public void elfAndPjwStayIn28BitsAndNullThrows()
	{
		String s = "the quick brown fox jumps over the lazy dog";
		// Masking off the low 28 bits must leave zero, so the top four bits of the result are
		// never set.
		assertEquals(0, HashCodex.elf(s) & ~0x0FFFFFFFL);
		assertEquals(0, HashCodex.pjw(s) & ~0x0FFFFFFFL);
		// Method references let one loop check the null case for all sixteen hashes.
		List<ToLongFunction<String>> all = Arrays.asList(HashCodex::ap, HashCodex::bkdr, HashCodex::bp,
			HashCodex::crc32, HashCodex::dek, HashCodex::djb, HashCodex::elf, HashCodex::fnv, HashCodex::fnv1,
			HashCodex::fnv1a, HashCodex::fnv1_64, HashCodex::fnv1a_64, HashCodex::js, HashCodex::pjw,
			HashCodex::rs, HashCodex::sdbm);
		for(ToLongFunction<String> f : all)
		{
			try
			{
				f.applyAsLong(null);
				fail();
			}
			catch(NullPointerException e)
			{
				// expected
			}
		}
	}
}
