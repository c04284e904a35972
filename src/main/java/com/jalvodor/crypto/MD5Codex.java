/*
 * Returns the MD5 digest of the given bytes, or null when digest creation or updating throws.
 */
package com.jalvodor.crypto;

import java.security.MessageDigest;

/**
 * MD5 codex
 */
public class MD5Codex
{
	/**
	 * Compute digest
	 */
	static public byte[] compute(byte[] bdat)
	{
		byte[] digest = null;
		try
		{
			// Compute digest
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bdat);
			digest = md5.digest();
		}
		catch(Exception e)
		{
			// Do nothing
		}
		return digest;
	}
}
