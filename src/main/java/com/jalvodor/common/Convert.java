package com.jalvodor.common;

import java.util.Arrays;
import java.util.List;

/**
 * 提供转换服务的实用类.
 *
 */
public final class Convert
{
	/**
	 * 返回一个由字节数组转换而来的字符串.
	 * @param bytes 字节数组.
	 * @param charsetName 指定字符编码的字符串.
	 * @return {@link Encoding#getString(byte[])}.
	 */
	public static String getString(byte[] bytes, String charsetName)
	{
		Encoding encoding = Encoding.getEncoding(charsetName);
		// An unknown or null charset name gives null instead of an exception.
		return encoding == null? null: encoding.getString(bytes);
	}
	
	/**
	 * 返回一个由字节数组转换而来的 UTF-8 字符串.
	 * @param bytes 字节数组.
	 * @return {@link Encoding#getString(byte[])}.
	 */
	public static String getUtf8String(byte[] bytes)
	{
		return Encoding.UTF8.getString(bytes);
	}
	
	/**
	 * 返回一个由字符串转换而来的字节数组.
	 * @param s 字符串.
	 * @param charsetName 指定字符编码的字符串.
	 * @return {@link Encoding#getBytes(String)}.
	 */
	public static byte[] getBytes(String s, String charsetName)
	{
		Encoding encoding = Encoding.getEncoding(charsetName);
		return encoding == null? null: encoding.getBytes(s);
	}
	
	/**
	 * 返回一个由字符串转换而来的 UTF-8 字节数组.
	 * @param s 字符串.
	 * @return {@link Encoding#getBytes(String)}.
	 */
	public static byte[] getUtf8Bytes(String s)
	{
		return Encoding.UTF8.getBytes(s);
	}
	
	/**
	 * 返回由字节数组组成的十六进制字符串.
	 * @param bytes 字节数组.
	 * @param withUpper <b>true</b> 返回带大写英文字符的十六进制字符串;
	 * <b>false</b> 返回带小写英文字符的十六进制字符串.
	 * @return 由 <b>bytes</b> 转换的十六进制字符串.
	 */
	public static String bytesToHexstr(byte[] bytes, boolean withUpper)
	{
		if (bytes == null)
			return null;
		// Each byte becomes exactly two hex characters.
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		char[] digits = withUpper ? UPPER_DIGITS : LOWER_DIGITS;
		for (int i = 0; i < bytes.length; i++)
		{
			// The high nibble comes first, so 0xAB gives "ab" or "AB". Masking with 0xF0 before
			// the shift keeps a negative byte from giving an index above 15.
			int ch = (bytes[i] & 0xF0) >> 4;
			builder.append(digits[ch]);
			ch = (bytes[i] & 0x0F);
			builder.append(digits[ch]);
		}

		return builder.toString();
	}
	
	/**
	 * 返回由十六进制字符串转换而来的字节数组.
	 * @param hexstr 十六进制字符串.
	 * @return 字节数组, 转换不成功将返回 null.
	 */
	public static byte[] hexstrToBytes(String hexstr)
	{
		if (hexstr == null)
			return null;
		// An odd length is rejected. An empty string gives an empty array.
		int size = hexstr.length() / 2;
		if (size * 2 != hexstr.length())
			return null;
		byte[] bytes = new byte[size];
		int i = 0;
		int k;
		char ch;
		for (int j = 0; j < size; j++)
		{
			ch = hexstr.charAt(i++);
			// binarySearch needs a sorted table. Both digit tables are in ascending character
			// order, and the index found equals the digit value. Each character picks its own
			// table, so mixed case is accepted.
			if (Character.isLowerCase(ch))
				k = Arrays.binarySearch(LOWER_DIGITS, ch);
			else
				k = Arrays.binarySearch(UPPER_DIGITS, ch);
			if (k < 0)
				return null;
			// For a high digit of 8 or more the byte is negative: "f0" gives -16. The OR below
			// keeps the bit pattern.
			bytes[j] = (byte)(k << 4);
			ch = hexstr.charAt(i++);
			if (Character.isLowerCase(ch))
				k = Arrays.binarySearch(LOWER_DIGITS, ch);
			else
				k = Arrays.binarySearch(UPPER_DIGITS, ch);
			if (k < 0)
				return null;
			bytes[j] |= (byte)k;
		}

		return bytes;
	}
	
	/**
	 * 返回由字符串转换而来的整数值.
	 * @param s 包含整数的字符串.
	 * @param radix 字符串中表示的整数值基数.
	 * @param defaultValue 字符串转换错误时的默认值.
	 * @return 由字符串转换而来的整数值, 转换错误将返回默认值.
	 */
	public static int toInteger(String s, int radix, int defaultValue)
	{
		try
		{
			// Any failure, including a null s or an unsupported radix, gives defaultValue.
			return Integer.parseInt(s, radix);
		}
		catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	/**
	 * 返回由字符串转换而来的整数值.
	 * @param s 包含整数的字符串.
	 * @param defaultValue 字符串转换错误时的默认值.
	 * @return 由字符串转换而来的整数值, 转换错误将返回默认值.
	 */
	public static int toInteger(String s, int defaultValue)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	/**
	 * 返回由字符串转换而来的长整数值.
	 * @param s 包含长整数的字符串.
	 * @param radix 字符串中表示的长整数值基数.
	 * @param defaultValue 字符串转换错误时的默认值.
	 * @return 由字符串转换而来的长整数值, 转换错误将返回默认值.
	 */
	public static long toLong(String s, int radix, long defaultValue)
	{
		try
		{
			return Long.parseLong(s, radix);
		}
		catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	/**
	 * 返回由字符串转换而来的长整数值.
	 * @param s 包含长整数的字符串.
	 * @param defaultValue 字符串转换错误时的默认值.
	 * @return 由字符串转换而来的长整数值, 转换错误将返回默认值.
	 */
	public static long toLong(String s, long defaultValue)
	{
		try
		{
			return Long.parseLong(s);
		}
		catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	/**
	 * 返回一个由列表组成的字符串数组.
	 * @param items 字符串列表.
	 * @return 字符串列表将会以先后的顺序返回成一个字符串数组.
	 */
	public static String[] toArray(List<String> items)
	{
		if (items == null)
			return null;
		// The array is sized exactly so that toArray fills this array rather than allocating
		// another.
		String[] array = new String[items.size()];
		items.toArray(array);
		return array;
	}
	
	/**
	 * 返回空字符串引用.
	 * @param s 字符串.
	 * @return 字符串 <b>s</b> 不为 null 时返回实参本身;
	 * 否则返回空字符串("").
	 */
	public static String toEmptyString(String s)
	{
		// A non-null s is returned as the same reference, not a copy.
		return s == null ? "" : s;
	}
	
	/**
	 * 小写十六进制数字数组.
	 */
	private static final char[] LOWER_DIGITS = 
	{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
		'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 大写十六进制数字数组.
	 */
	private static final char[] UPPER_DIGITS = 
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
		'A', 'B', 'C', 'D', 'E', 'F' };
}
