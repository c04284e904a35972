/*
 * Provides string hash functions that each fold the string's UTF-16 chars into a long, except
 * crc32, which hashes the UTF-8 bytes. Every method throws NullPointerException on null and
 * returns its starting value for an empty string. Arithmetic wraps silently on overflow, and no
 * result is masked to 32 bits. The same input always gives the same value.
 */
package com.jalvodor.crypto;

import com.jalvodor.common.Encoding;

import java.util.zip.CRC32;

/**
 * Hash codex
 */
public class HashCodex
{
	/**
	 * The 64-bit FNV constants are used by the _64 variants; the 32-bit ones serve fnv, fnv1 and
	 * fnv1a.
	 */
	static private final long FNV1_64_INIT = 0xcbf29ce484222325L;
	static private final long FNV1_64_PRIME = 1099511628211L;
	static private final long FNV1_32_INIT = 2166136261L;
	static private final long FNV1_32_PRIME = 16777619L;
	
	static public long ap(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 0xAAAAAAAAL;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			// Even and odd positions are mixed differently, with odd positions using the
			// complemented form.
			hash ^=
				((ix & 1) == 0 ? ((hash << 7) ^ str.charAt(ix) ^ (hash >> 3)) : (~((hash << 11) ^ str.charAt(ix) ^ (hash >> 5))));
		}
		return hash;
	}
	
	static public long bkdr(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 0;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = hash * 131 + str.charAt(ix);
		}
		return hash;
	}
	
	static public long bp(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 0;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = (hash << 7) ^ str.charAt(ix);
		}
		return hash;
	}
	
	static public long crc32(String str)
	{
		if(str == null)
			throw new NullPointerException();
		byte[] codes = Encoding.UTF8.getBytes(str);
		if(codes == null)
			throw new IllegalStateException();
		CRC32 crc = new CRC32();
		crc.update(codes);
		return crc.getValue();
	}
	
	static public long dek(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = str.length();
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = ((hash << 5) ^ (hash >> 27)) ^ str.charAt(ix);
		}
		return hash;
	}
	
	static public long djb(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 5381;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = ((hash << 5) + hash) + str.charAt(ix);
		}
		return hash;
	}
	
	static public long elf(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 0;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = (hash << 4) + str.charAt(ix);
			// Bits 28 to 31 are folded back into the low byte and then cleared, so the result
			// stays below 2^28.
			long xop = hash & 0xF0000000L;
			if(xop != 0)
			{
				hash ^= (xop >> 24);
			}
			hash &= ~xop;
		}
		return hash;
	}
	
	static public long fnv(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 0;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			// Unlike fnv1, this starts from zero, so an empty string hashes to 0.
			hash = (hash * FNV1_32_PRIME) ^ str.charAt(ix);
		}
		return hash;
	}
	
	static public long fnv1(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = FNV1_32_INIT;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash *= FNV1_32_PRIME;
			hash ^= str.charAt(ix);
		}
		return hash;
	}
	
	static public long fnv1a(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = FNV1_32_INIT;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash ^= str.charAt(ix);
			hash *= FNV1_32_PRIME;
		}
		return hash;
	}
	
	static public long fnv1_64(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = FNV1_64_INIT;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash *= FNV1_64_PRIME;
			hash ^= str.charAt(ix);
		}
		return hash;
	}
	
	static public long fnv1a_64(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = FNV1_64_INIT;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash ^= str.charAt(ix);
			hash *= FNV1_64_PRIME;
		}
		return hash;
	}
	
	static public long js(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 1315423911;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash ^= ((hash << 5) + str.charAt(ix) + (hash >> 2));
		}
		return hash;
	}
	
	static public long pjw(String str)
	{
		if(str == null)
			throw new NullPointerException();
		// With 32 bits this gives shifts of 4 and 24, and highBits is the mask -1L << 28.
		long bits = Integer.SIZE;
		long threeQuarters = (bits * 3) / 4;
		long oneEighth = bits / 8;
		long highBits = -1L << (bits - oneEighth);
		long test = 0;
		long hash = 0;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = (hash << oneEighth) + str.charAt(ix);
			if((test = hash & highBits) != 0)
			{
				hash = ((hash ^ (test >> threeQuarters)) & (~highBits));
			}
		}
		return hash;
	}
	
	static public long rs(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long b = 378551;
		long a = 63689;
		long hash = 0;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = hash * a + str.charAt(ix);
			// The multiplier changes after each char, so a string's hash depends on position as
			// well as content.
			a *= b;
		}
		return hash;
	}
	
	static public long sdbm(String str)
	{
		if(str == null)
			throw new NullPointerException();
		long hash = 0;
		for(int ix = 0, len = str.length(); ix < len; ix++)
		{
			hash = (hash << 6) + (hash << 16) - hash + str.charAt(ix);
		}
		return hash;
	}
}
