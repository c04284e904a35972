/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. Two lookup tables built once in the static block map characters to six-bit
 * values and back. Encoding splits input into 3-byte groups and pads the final partial group.
 * Decoding strips whitespace, checks length and padding, then rebuilds bytes. It rejects malformed
 * input by returning null rather than throwing.
 */
package com.jalvodor.crypto;

/**
 * Base64 codex
 */
public class Base64Codex
{
	/** 常量 */
	static private final int BASE_LENGTH = 128;
	static private final int LOOKUP_LENGTH = 64;
	static private final int BIT16 = 16;
	static private final int BIT24 = 24;
	static private final int BIT8 = 8;
	static private final int BYTE4 = 4;
	static private final int SIGN = -128;
	static private final char PAD = '=';
	
	/** Character to six-bit value, -1 for invalid characters */
    static private final byte[] BASE_ALPHABET = new byte[BASE_LENGTH];

    /** Six-bit value to character */
    static private final char[] LOOKUP_ALPHABET = new char[LOOKUP_LENGTH];
	
	/**
	 * Static initializer
	 */
    static
    {
        // Every character starts invalid; only the 64 alphabet characters are then given values,
        // so '=' and all others stay -1.
        for(int i = 0; i < BASE_LENGTH; ++i)
        {
            BASE_ALPHABET[i] = -1;
        }
        for(int i = 'Z'; i >= 'A'; i--)
        {
            BASE_ALPHABET[i] = (byte) (i - 'A');
        }
        for(int i = 'z'; i >= 'a'; i--)
        {
            BASE_ALPHABET[i] = (byte) (i - 'a' + 26);
        }
        for(int i = '9'; i >= '0'; i--)
        {
            BASE_ALPHABET[i] = (byte) (i - '0' + 52);
        }
        BASE_ALPHABET['+'] = 62;
        BASE_ALPHABET['/'] = 63;

        for(int i = 0; i <= 25; i++)
        {
            LOOKUP_ALPHABET[i] = (char)('A' + i);
        }
        for(int i = 26, j = 0; i <= 51; i++, j++)
        {
            LOOKUP_ALPHABET[i] = (char)('a' + j);
        }
        for(int i = 52, j = 0; i <= 61; i++, j++)
        {
            LOOKUP_ALPHABET[i] = (char)('0' + j);
        }
        LOOKUP_ALPHABET[62] = '+';
        LOOKUP_ALPHABET[63] = '/';
    }
	
	/**
	 * 判断字符是否合法
	 */
	static private boolean isData(char octet)
	{
		// The bound check comes first so characters at or above 128 never index past the table.
		return (octet < BASE_LENGTH && BASE_ALPHABET[octet] != -1);
	}
	
	/**
	 * 判断是否空格
	 */
    static private boolean isWhiteSpace(char octet)
    {
        return (octet == 0x20 || octet == 0xd || octet == 0xa || octet == 0x9);
    }
    
    /**
     * 去除空字符
     */
    static private int removeWhiteSpace(char[] encodes)
    {
        // Compacts the array in place and returns the count of kept characters; entries beyond
        // that count are leftover and must be ignored.
        if(encodes == null)
			return 0;
		int data = 0;
		int len = encodes.length;
		for(int ix = 0; ix < len; ix++)
		{
			if(!isWhiteSpace(encodes[ix]))
				encodes[data++] = encodes[ix];
		}
		return data;
    }
	
	/**
	 * 编码
	 */
	static public String encode(byte[] bdat)
	{
		if(bdat == null)
			return null;
		// Counts bits, not bytes: 5 bytes give 40 bits, so one full 24-bit group plus 16 left
		// bits, and 2 groups of 4 chars make 8 output chars.
		int byteLength = bdat.length * BIT8;
		if(byteLength == 0)
			return "";
		int sixLength = byteLength / BIT24;
		int leftbit = byteLength % BIT24;
		int outlen = sixLength + (leftbit == 0 ? 0 : 1);
		char[] outdat = new char[outlen * BYTE4];
		// Convert
		int j = 0;
		int k = 0;
		for(int i = 0; i < sixLength; i++)
		{
			// Get three bytes
			byte fb = bdat[j++];
			byte sb = bdat[j++];
			byte tb = bdat[j++];
			int x = fb & 0x03;
			int y = sb & 0x0f;
			// Get four six-bit segments
            byte six0 = (byte) ((fb & SIGN) == 0 ? fb >> 2 : (fb >> 2) ^ 0xc0);
			byte six1 = (byte) ((sb & SIGN) == 0 ? sb >> 4 : (sb >> 4) ^ 0xf0);
			byte six2 = (byte) ((tb & SIGN) == 0 ? tb >> 6 : (tb >> 6) ^ 0xfc);
			// Write to output
			outdat[k++] = LOOKUP_ALPHABET[six0];
			outdat[k++] = LOOKUP_ALPHABET[six1 | (x << 4)];
			outdat[k++] = LOOKUP_ALPHABET[(y << 2) | six2];
			outdat[k++] = LOOKUP_ALPHABET[tb & 0x3f];
		}
		// Process left bytes
        if(leftbit == BIT8)
        {
        	byte fb = bdat[j];
			int x = fb & 0x03;
            byte six0 = (byte) ((fb & SIGN) == 0 ? fb >> 2 : (fb >> 2) ^ 0xc0);
			outdat[k++] = LOOKUP_ALPHABET[six0];
			outdat[k++] = LOOKUP_ALPHABET[x << 4];
			outdat[k++] = PAD;
			outdat[k++] = PAD;
		}
        else if(leftbit == BIT16)
        {
        	// Get two bytes
        	byte fb = bdat[j++];
        	byte sb = bdat[j];
			int x = fb & 0x03;
			int y = sb & 0x0f;
			// Get two six-bit segments
            byte six0 = (byte) ((fb & SIGN) == 0 ? fb >> 2 : (fb >> 2) ^ 0xc0);
			byte six1 = (byte) ((sb & SIGN) == 0 ? sb >> 4 : (sb >> 4) ^ 0xf0);
			outdat[k++] = LOOKUP_ALPHABET[six0];
			outdat[k++] = LOOKUP_ALPHABET[six1 | (x << 4)];
			outdat[k++] = LOOKUP_ALPHABET[y << 2];
            outdat[k++] = PAD;
        }
		return new String(outdat);
	}
	
	/**
	 * 解码
	 */
	static public byte[] decode(String data)
	{
		if(data == null)
			return null;
		char[] cdat = data.toCharArray();
		// Whitespace is removed before the length check, so line-wrapped input still decodes.
		int length = removeWhiteSpace(cdat);
		if(length % BYTE4 != 0)
			return null;
		int sixLength = length / BYTE4;
		if(sixLength == 0)
			return new byte[0];
		int ttl = sixLength - 1;
		// Calculate last pad position
        char c = cdat[length - 2];
        char e = cdat[length - 1];
		// Number of bytes in the last group
		int leftbit;
		if(isPad(e))
        {
			if(isPad(c))
                leftbit = 1;
            else
                leftbit = 2;
        }
		else if(!isPad(c))
		{
			leftbit = 3;
		}
		else
			return null;
		// Convert six3 to byte3
		byte[] bdat = new byte[ttl * 3 + leftbit];
		int i = 0, j = 0;
		// Every group but the last is decoded here, and padding found in these groups is rejected
		// by isData.
		for(i = 0; i < ttl; i++)
		{
			char g1 = cdat[j++];
			char g2 = cdat[j++];
			char g3 = cdat[j++];
			char g4 = cdat[j++];
			if(!isData(g1) || !isData(g2) || !isData(g3) || !isData(g4))
				return null;
			byte six0 = BASE_ALPHABET[g1];
			byte six1 = BASE_ALPHABET[g2];
			byte six2 = BASE_ALPHABET[g3];
			byte six3 = BASE_ALPHABET[g4];
			bdat[i * 3] = (byte) (six0 << 2 | six1 >> 4);
			bdat[i * 3 + 1] = (byte) ((six1 & 0x0f) << 4 | (six2 >> 2) & 0x0f);
			bdat[i * 3 + 2] = (byte) ((six2 << 6) | six3);
		}
		// Process left six3
		char g1 = cdat[j++];
		char g2 = cdat[j++];
		if(isData(g1) && isData(g2))
		{
			byte six0 = BASE_ALPHABET[g1];
			byte six1 = BASE_ALPHABET[g2];
			if(leftbit == 1)
			{
				// Bits that padding discards must be zero, so only the canonical encoding of a
				// final group is accepted.
				if((six1 & 0x0f) != 0)
					return null;
				bdat[i * 3] = (byte) (six0 << 2 | six1 >> 4);
			}
			else if(leftbit == 2)
			{
				if(!isData(c))
					return null;
				byte six2 = BASE_ALPHABET[c];
				if((six2 & 0x03) != 0)
					return null;
				bdat[i * 3] = (byte) (six0 << 2 | six1 >> 4);
				bdat[i * 3 + 1] = (byte) ((six1 & 0x0f) << 4 | (six2 >> 2) & 0x0f);
			}
			else
			{
				if(!isData(c) || !isData(e))
					return null;
				byte six2 = BASE_ALPHABET[c];
				byte six3 = BASE_ALPHABET[e];
				bdat[i * 3] = (byte) (six0 << 2 | six1 >> 4);
				bdat[i * 3 + 1] = (byte) ((six1 & 0x0f) << 4 | (six2 >> 2) & 0x0f);
				bdat[i * 3 + 2] = (byte) ((six2 << 6) | six3);
			}
		}
		else
			return null;
		return bdat;
	}
	
	/**
	 * 判断是否补字符
	 */
	static private boolean isPad(char octet)
	{
		return octet == PAD;
	}
}
