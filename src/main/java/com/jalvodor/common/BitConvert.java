package com.jalvodor.common;

/**
 * 提供数据类型BIT转换功能的实用类.
 *
 */
public final class BitConvert
{
	/**
	 * 将 INT16 值转换成一个字节数组.
	 * @param value 要转换的 INT16 值.
	 * @param isBigEndian 表示value的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @param buffer 用以存储 value 转换顺序后的字节数组, 存储是按 value 转换后的顺序进行的.
	 * @param offset 用以存储 value 的字节数组偏移量.
	 * @exception NullPointerException buffer 为 null.
	 * @exception IndexOutOfBoundsException offset 为负值.
	 * @exception IllegalArgumentException 除offset之后的buffer长度小于2.
	 */
	public static void int16ToBytes(int value, boolean isBigEndian, byte[] buffer, int offset)
	{
		// Each of the three checks throws a different exception type, so callers that catch a
		// specific one depend on this order.
		if (buffer == null)
			throw new NullPointerException("buffer");
		if (offset < 0)
			throw new IndexOutOfBoundsException("offset");
		// Written as length minus offset, so it cannot overflow. An offset past the end gives a
		// negative difference and is rejected here.
		if (buffer.length - offset < 2)
			throw new IllegalArgumentException("offset");
		if (isBigEndian)
		{
			// The high byte goes first and only the low 16 bits of value are written. For example,
			// 0x1234 gives {0x12, 0x34} and 0x12345 gives {0x23, 0x45}.
			buffer[offset] = (byte)((value >> 8) & 0xFF);
			buffer[offset + 1] = (byte)(value & 0xFF);
		}
		else
		{
			// The low byte goes first, so 0x1234 gives {0x34, 0x12}.
			buffer[offset] = (byte)(value & 0xFF);
			buffer[offset + 1] = (byte)((value >> 8) & 0xFF);
		}
	}
	
	/**
	 * 将 INT16 值转换成一个字节数组.
	 * @param value 要转换的 INT16 值.
	 * @param isBigEndian 表示value的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @return 代表 value 转换顺序后的字节数组.
	 */
	public static byte[] int16ToBytes(int value, boolean isBigEndian)
	{
		byte[] buffer = new byte[2];
		if (isBigEndian)
		{
			buffer[0] = (byte)((value >> 8) & 0xFF);
			buffer[1] = (byte)(value & 0xFF);
		}
		else
		{
			buffer[0] = (byte)(value & 0xFF);
			buffer[1] = (byte)((value >> 8) & 0xFF);
		}
		return buffer;
	}
	
	/**
	 * 返回由一个字节数组转换而来的 INT16 值.
	 * @param buffer 字节数组.
	 * @param offset buffer中的起始偏移量.
	 * @param isBigEndian buffer中字节序列的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @return 转换后的 INT16 值.
	 * @exception IllegalArgumentException 根据offset参数读取buffer时超出范围或buffer为null.
	 */
	public static int bytesToInt16(byte[] buffer, int offset, boolean isBigEndian)
	{
		// Each byte is masked with 0xFF before shifting, so its sign is not extended. The result
		// is always 0..65535: {0xFF, 0xFE} big-endian gives 65534, not -2.
		if (buffer == null || offset < 0 || offset + 2 > buffer.length)
			throw new IllegalArgumentException();
		if (isBigEndian)
			return ((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF);
		return (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8);
	}
	
	/**
	 * 将 INT32 值转换成一个字节数组.
	 * @param value 要转换的 INT32 值.
	 * @param isBigEndian 表示value的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @param buffer 用以存储 value 转换顺序后的字节数组, 存储是按 value 转换后的顺序进行的.
	 * @param offset 用以存储 value 的字节数组偏移量.
	 * @exception NullPointerException buffer 为 null.
	 * @exception IndexOutOfBoundsException offset 为负值.
	 * @exception IllegalArgumentException 除offset之后的buffer长度小于4.
	 */
	public static void int32ToBytes(int value, boolean isBigEndian, byte[] buffer, int offset)
	{
		if (buffer == null)
			throw new NullPointerException("buffer");
		if (offset < 0)
			throw new IndexOutOfBoundsException("offset");
		if (buffer.length - offset < 4)
			throw new IllegalArgumentException("offset");
		if (isBigEndian)
		{
			// The shift runs 24, 16, 8, 0, so the most significant byte lands at offset.
			// 0x01020304 is stored as 01 02 03 04.
			for (int i = 0, shift = 24; i < 4; ++i, shift -= 8)
				buffer[offset + i] = (byte)((value >> shift) & 0xFF);
		}
		else
		{
			// The shift runs 0, 8, 16, 24, so 0x01020304 is stored as 04 03 02 01.
			for (int i = 0, shift = 0; i < 4; ++i, shift += 8)
				buffer[offset + i] = (byte)((value >> shift) & 0xFF);
		}
	}
	
	/**
	 * 将 INT32 值转换成一个字节数组.
	 * @param value 要转换的 INT32 值.
	 * @param isBigEndian 表示value的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @return 代表 value 转换顺序后的字节数组.
	 */
	public static byte[] int32ToBytes(int value, boolean isBigEndian)
	{
		byte[] buffer = new byte[4];
		if (isBigEndian)
		{
			for (int i = 0, shift = 24; i < 4; ++i, shift -= 8)
				buffer[i] = (byte)((value >> shift) & 0xFF);
		}
		else
		{
			for (int i = 0, shift = 0; i < 4; ++i, shift += 8)
				buffer[i] = (byte)((value >> shift) & 0xFF);
		}
		return buffer;
	}
	
	/**
	 * 返回由一个字节数组转换而来的 INT32 值.
	 * @param buffer 字节数组.
	 * @param offset buffer中的起始偏移量.
	 * @param isBigEndian buffer中字节序列的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @return 转换后的 INT32 值.
	 * @exception IllegalArgumentException 根据offset参数读取buffer时超出范围或buffer为null.
	 */
	public static int bytesToInt32(byte[] buffer, int offset, boolean isBigEndian)
	{
		if (buffer == null || offset < 0 || offset + 4 > buffer.length)
			throw new IllegalArgumentException();
		int value = 0;
		// offset itself is the loop index, so size marks the end position offset + 4.
		int size = offset + 4;
		if (isBigEndian)
		{
			// Each step shifts the sum left one byte and ORs in the next byte. The first byte's
			// top bit becomes the sign, so FF FF FF FF gives -1.
			for (; offset < size; ++offset)
				value = (value << 8) | (buffer[offset] & 0xFF);
		}
		else
		{
			// The first byte is the least significant, so 04 03 02 01 gives 0x01020304.
			for (int shift = 0; offset < size; ++offset, shift += 8)
				value |= (buffer[offset] & 0xFF) << shift;
		}
		
		return value;
	}
	
	/**
	 * 将 INT64 值转换成一个字节数组.
	 * @param value 要转换的 INT64 值.
	 * @param isBigEndian 表示value的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @param buffer 用以存储 value 转换顺序后的字节数组, 存储是按 value 转换后的顺序进行的.
	 * @param offset 用以存储 value 的字节数组偏移量.
	 * @exception NullPointerException buffer 为 null.
	 * @exception IndexOutOfBoundsException offset 为负值.
	 * @exception IllegalArgumentException 除offset之后的buffer长度小于8.
	 */
	public static void int64ToBytes(long value, boolean isBigEndian, byte[] buffer, int offset)
	{
		if (buffer == null)
			throw new NullPointerException("buffer");
		if (offset < 0)
			throw new IndexOutOfBoundsException("offset");
		if (buffer.length - offset < 8)
			throw new IllegalArgumentException("offset");
		if (isBigEndian)
		{
			// The shift runs 56 down to 0, so the most significant byte is stored first.
			for (int i = 0, shift = 56; i < 8; ++i, shift -= 8)
				buffer[offset + i] = (byte)((value >> shift) & 0xFF);
		}
		else
		{
			for (int i = 0, shift = 0; i < 8; ++i, shift += 8)
				buffer[offset + i] = (byte)((value >> shift) & 0xFF);
		}
	}
	
	/**
	 * 将 INT64 值转换成一个字节数组.
	 * @param value 要转换的 INT64 值.
	 * @param isBigEndian 表示value的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @return 代表 value 转换顺序后的字节数组.
	 */
	public static byte[] int64ToBytes(long value, boolean isBigEndian)
	{
		byte[] buffer = new byte[8];
		if (isBigEndian)
		{
			for (int i = 0, shift = 56; i < 8; ++i, shift -= 8)
				buffer[i] = (byte)((value >> shift) & 0xFF);
		}
		else
		{
			for (int i = 0, shift = 0; i < 8; ++i, shift += 8)
				buffer[i] = (byte)((value >> shift) & 0xFF);
		}
		return buffer;
	}
	
	/**
	 * 返回由一个字节数组转换而来的 INT64 值.
	 * @param buffer 字节数组.
	 * @param offset buffer中的起始偏移量.
	 * @param isBigEndian buffer中字节序列的顺序是否为大端模式.
	 * <b>true</b> 表示按大端模式排列; 
	 * <b>false</b> 按小端模式排列.
	 * @return 转换后的 INT64 值.
	 * @exception IllegalArgumentException 根据offset参数读取buffer时超出范围或buffer为null.
	 */
	public static long bytesToInt64(byte[] buffer, int offset, boolean isBigEndian)
	{
		if (buffer == null || offset < 0 || offset + 8 > buffer.length)
			throw new IllegalArgumentException();
		
		long value = 0L;
		int size = offset + 8;
		if (isBigEndian)
		{
			for (; offset < size; ++offset)
				value = (value << 8) | ((long)buffer[offset] & 0xFF);
		}
		else
		{
			for (int shift = 0; offset < size; ++offset, shift += 8)
				value |= ((long)buffer[offset] & 0xFF) << shift;
		}
		
		return value;
	}
}
