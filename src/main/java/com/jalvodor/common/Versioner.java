/*
 * Packs dotted version text into one long and back, giving each segment a fixed bit width taken
 * from the top bit downward. The constructors check the widths (each 1 to 64, total at most 64)
 * and work out the largest value for each segment. toInt64 parses each part and shifts it into
 * place, and toWriting takes out the same bit ranges and joins them as text with the delimiter.
 * With widths 8,8,16, "1.2.3" becomes 1<<56 | 2<<48 | 3<<32, with the low 32 bits left at zero,
 * and toWriting turns that back into "1.2.3".
 */
package com.jalvodor.common;

import java.math.BigInteger;

/**
* 版本.
*/
public class Versioner {
	/**
	 * 默认分隔符.
	 */
	private static final char DEFAULT_DELIMITER = '.';

	/**
	* 掩码.
	*/
	private static final BigInteger m_Mask = toBigInteger(-1L);

	/**
	 * 分隔符.
	 */
	private char m_Delimiter;

	/**
	 * 占用位数.
	 */
	private int m_Occupancy;

	/**
	 * 各段位数.
	 */
	private int m_Segments[];

	/**
	 * 各段上限.
	 */
	private BigInteger m_Boundaries[];

	/**
	 * 版本.
	 * @param delimiter 分隔.
	 * @param segments 分段.
	 */
	public Versioner(char delimiter, int... segments) {
		if (segments == null)
			throw new NullPointerException();
		// A digit delimiter could not be told apart from the digits of a segment when the text is
		// split.
		if (Character.isDigit(delimiter) || segments.length == 0)
			throw new IllegalArgumentException();
		m_Delimiter = delimiter;
		m_Occupancy = 0;
		m_Segments = new int[segments.length];
		m_Boundaries = new BigInteger[segments.length];
		for (int i = 0, offset = 0; i < segments.length; i++) {
			if (segments[i] < 1 || segments[i] > Long.SIZE)
				throw new IllegalArgumentException();
			m_Occupancy += segments[i];
			if (m_Occupancy > Long.SIZE)
				throw new IllegalArgumentException();
			m_Segments[i] = segments[i];
			// The left shift and mask keep the top 64 - offset bits set, and the right shift by 64
			// - width leaves width one bits, so a width of 8 gives 255.
			m_Boundaries[i] = m_Mask.shiftLeft(offset).and(m_Mask).shiftRight(Long.SIZE - m_Segments[i]);
			offset += m_Segments[i];
		}
	}

	/**
	 * 版本.
	 * @param delimiter 分隔
	 * @param segments 分段
	 */
	public Versioner(char delimiter, String segments) {
		this(delimiter, transform(segments));
	}

	/**
 	 * 版本.
	 * @param segments 分段.
 	 */
	public Versioner(int... segments) {
		this(DEFAULT_DELIMITER, segments);
	}

	/**
 	 * 版本.
	 * @param segments 分段.
 	 */
	public Versioner(String segments) {
		this(DEFAULT_DELIMITER, transform(segments));
	}

	/**
	* 转大整数.
	*
	* @param value 值
	*/
	private static BigInteger toBigInteger(long value) {
		return new BigInteger(1/* 正数 */, BitConvert.int64ToBytes(value, true));
	}

	/**
	 * 解析分段.
	 * @param segments Segments
	 */
	private static int[] transform(String segments) {
		if (segments == null)
			throw new NullPointerException();
		if (segments.isEmpty())
			throw new IllegalArgumentException();
		// Widths are separated by commas, so "8,8,16" becomes {8, 8, 16}; a blank or non-numeric
		// item fails to parse and is thrown again as IllegalArgumentException.
		String[] strings = segments.split(",");
		int[] result = new int[strings.length];
		int occupancy = 0;
		for (int i = 0; i < strings.length; i++) {
			int value;
			try {
				value = Integer.parseInt(strings[i]);
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex);
			}
			if (value < 1 || value > Long.SIZE)
				throw new IllegalArgumentException();
			occupancy += value;
			if (occupancy > Long.SIZE)
				throw new IllegalArgumentException();
			result[i] = value;
		}
		return result;
	}

	/**
	* 分隔.
	*/
	public char getDelimiter() {
		return m_Delimiter;
	}

	/**
	* 级段数.
	*/
	public int getSegmentCount() {
		return m_Segments.length;
	}

	/**
	* 占用数量.
	*/
	public int getOccupancy() {
		return m_Occupancy;
	}

	/**
	 * 验证分段.
	 * @param segments 分段
	 */
	public static boolean verifySegments(String segments) {
		// Returns false for null, empty, unparsable, out-of-range or over-64-bit input, because
		// transform throws on each of these.
		try
			{transform(segments);}
		catch (Exception ex)
			{return false;}
		return true;
	}

	/**
	 * 段数量.
	 * @param index Index
	 */
	public int getSegmentScale(int index) {
		return m_Segments[index];
	}

	/**
	 * 段上限.
	 * @param index Index
	 */
	public long getSegmentLimit(int index) {
		return m_Boundaries[index].longValue();
	}

	/**
	 * 转文本.
	 * @param value 值
	 */
	public String toWriting(long value) {
		BigInteger temp = toBigInteger(value);
		String[] stringArray = new String[m_Segments.length];
		for (int i = 0, offset = 0; i < m_Segments.length; i++) {
			// Shifting left by the bits of the earlier segments and masking drops those bits, and
			// the right shift keeps only this segment's width.
			stringArray[i] = temp.shiftLeft(offset).and(m_Mask).shiftRight(Long.SIZE - m_Segments[i]).toString();
			offset += m_Segments[i];
		}
		return StringUtility.join(stringArray, Character.toString(m_Delimiter));
	}

	/**
 	 * 转整数.
	 * @param value 值
	 */
	public long toInt64(String value) {
		if (value == null)
			throw new NullPointerException();
		if (value.isEmpty())
			throw new IllegalArgumentException();
		String[] stringArray = StringUtility.split(value, Character.toString(m_Delimiter));
		// The text must have exactly one part for each segment.
		if (stringArray.length != m_Segments.length)
			throw new IllegalArgumentException();
		BigInteger temp = BigInteger.ZERO;
		for (int i = 0, offset = 0; i < m_Segments.length; i++) {
			BigInteger val;
			try {
				val = new BigInteger(stringArray[i]);
			} catch (Exception ex) {
				throw new IllegalArgumentException();
			}
			// Each part must lie in 0..2^width-1, so it cannot spill into the next segment.
			if (val.signum() == -1/* < 0 */ || val.compareTo(m_Boundaries[i]) == 1/* > 上限 */)
				throw new IllegalArgumentException();
			// Segment i fills the bits just below the earlier segments, counting down from bit 63.
			temp = temp.or(val.shiftLeft(Long.SIZE - offset - m_Segments[i]).and(m_Mask));
			offset += m_Segments[i];
		}
		return temp.longValue();
	}
}
