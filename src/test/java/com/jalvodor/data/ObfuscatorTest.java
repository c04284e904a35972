package com.jalvodor.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObfuscatorTest {
	@Test
	public void obfuscatedTextComesBack() {
		String s = "user:\u5bc6\u7801 1";
		String o = Obfuscator.obfuscate(s);
		assertEquals(s, Obfuscator.unobfuscate(o));
	}

	@Test
	public void byteLayoutAndEdges() {
		// base 0x5A stored first; 'A' 0x41 ^ 0x5A = 0x1B, halves swapped = 0xB1
		assertEquals("WrE=", Obfuscator.obfuscate((byte)0x5A, "A"));
		assertEquals("A", Obfuscator.unobfuscate("WrE="));
		for (int base : new int[] { 0, 0x0F, 0x80, 0xFF }) {
			assertEquals("h\u00e9llo\u0000~", Obfuscator.unobfuscate(Obfuscator.obfuscate((byte)base, "h\u00e9llo\u0000~")));
		}
		assertNull(Obfuscator.obfuscate((byte)1, null));
		assertEquals("", Obfuscator.obfuscate((byte)1, ""));
		assertNull(Obfuscator.unobfuscate(null));
		assertNull(Obfuscator.unobfuscate("abc"));
		assertEquals("", Obfuscator.unobfuscate("Wg=="));
		assertEquals("", Obfuscator.unobfuscate(""));
	}
}
