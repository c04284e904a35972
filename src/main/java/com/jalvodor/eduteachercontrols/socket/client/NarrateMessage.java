/*
 * Stores a growable byte buffer that holds a message body, with typed write methods that append
 * and read methods that walk a cursor. Integers have fixed widths. Byte arrays and strings carry a
 * 4-byte length prefix, where -1 means null. Floats and decimals travel as strings. m_Size counts
 * the written bytes, and m_ReadingOffset moves forward through them. Bookmarks save and restore
 * that cursor.
 */
package com.jalvodor.eduteachercontrols.socket.client;

import com.jalvodor.common.BitConvert;
import com.jalvodor.eduteachercontrols.socket.utils.NarrateEndOfException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Socket 通讯中的 正文消息存储结构
 */
public class NarrateMessage {

	/** 分配缓存大小的基本因子 */
	private final int FACTOR = 1024;
	
	/** 消息缓冲区 */
	private byte[] m_Buffer;
	
	/** 消息数据长度 */
	private int m_Size;
	
	/** 记录当前读取的状态 */
	private int m_ReadingOffset;

	/**
	 * 构造函数
	 * @param buffer 正文字节数组
	 * @throws Exception 参数错误检测
	 */
	public NarrateMessage(byte[] buffer) throws Exception {
		if(buffer == null)
			throw new Exception("buffer is null");
		
		m_Buffer = buffer;
		m_Size = buffer.length;
		
		m_ReadingOffset = 0;
	}
	
	/**
	 * 构造函数（初始化消息空间）
	 * @throws Exception 参数错误检测
	 */
	public NarrateMessage() throws Exception {
		// Starts with an empty array, so the first write allocates 1024 bytes.
		this(new byte[0]);
	}

	/**
	 * 空间重定位 
	 * @param nNewsize 需要新分配的空间大小
	 * @throws Exception 如果参数错误检测
	 */
	private void Reallocate(int nNewsize) throws Exception {
		// Grows only when the bytes to be appended do not fit. The new capacity is rounded up to a
		// multiple of 1024. For example, m_Size 1000 plus 30 gives 1030, which becomes 2 × 1024 =
		// 2048. A total of 5 becomes 1024.
		if(m_Size + nNewsize > m_Buffer.length)
		{
			if(m_Size > Integer.MAX_VALUE - nNewsize) {
				throw new Exception("Buffer is beyond range");
			}
			
			// 进行新的空间大小的分配
			int nTemp = m_Size + nNewsize;
			int nMemCount = nTemp / FACTOR;
			if(nMemCount == 0 || nTemp % FACTOR != 0)
				nMemCount++;
			
			byte[] buffer = new byte[nMemCount * FACTOR];
			System.arraycopy(m_Buffer, 0, buffer, 0, m_Size);
			m_Buffer = buffer;
		}
	}

	/**
	 * @return 返回缓冲区准备要发送的字节数组
	 */
	public byte[] getBuffer() {
		// Returns the backing array, which can be longer than the message. Only the first getSize
		// bytes are meaningful.
		return m_Buffer;
	}
	
	/**
	 * @return 返回消息字节体数量
	 */
	public int getSize() {
		return m_Size;
	}
	
	/**
	 * 判定缓冲区的读取动作是否已经结束
	 * @return 如果已经结束返回true，反之 false
	 */
	public boolean EndOfReading() {
		return m_ReadingOffset < 0 || m_ReadingOffset >= m_Size;
	}
	
	/**
	 * 获取缓冲区读取的偏移量标志
	 * @return 返回 NarrateBookmark 对象实例
	 */
	public NarrateBookmark GetReadingMark() {
		return new NarrateBookmark(m_ReadingOffset);
	}
	
	/**
	 * 设置缓冲区读取的偏移量标志
	 * @param mark NarrateBookmark 尚未初始化的标志对象
	 * @throws Exception 异常
	 */
	public void SetReadingMark(NarrateBookmark mark) throws Exception {
		if(mark == null)
			throw new Exception("bookmark is null");

		// An offset outside 0..m_Size, such as the -1 of NarrateBookmark.getEnd, moves the cursor
		// to the end, so EndOfReading becomes true.
		if(mark.getOffset() >= 0 && mark.getOffset() <= m_Size)
			m_ReadingOffset = mark.getOffset();
		else
			m_ReadingOffset = m_Size;
	}
	
	// 字节数组
	public byte[] ReadBytes() 
			throws NarrateEndOfException, Exception {
		/** 如果已经接近对应的数据类型的最后一个字节，则抛错 */
		if (m_ReadingOffset < 0 || m_ReadingOffset >= m_Size) {
			// The length prefix must fit in the 4 bytes before m_Size. For example, with m_Size 7
			// and a prefix of 3 at offset 0, the method returns bytes 4 to 6 and leaves the cursor
			// at 7.
			throw new NarrateEndOfException();
		}
		/** 计算出本变量需要偏移的大小 */
		if (m_ReadingOffset <= m_Size - 4) {
			/** 从缓冲区中取出数据量的内容大小量 */
			int nSize = BitConvert.bytesToInt32(m_Buffer,
					m_ReadingOffset, true);
			/** 计算出本缓冲区偏移量，并确保本缓冲大小不会溢出 */
			int nIndex = m_ReadingOffset + 4;

			/** 判断存储的数据是否是空对象 */
			if (nSize == -1) {
				m_ReadingOffset = nIndex;
				return null;
			}
			/** 判断存储的数据是否是空字符串 */
			if (nSize == 0) {
				m_ReadingOffset = nIndex;
				return new byte[0];
			}
			/** 验证本偏移量是否被超越 */
			if (nSize > 0 && nSize <= m_Size - nIndex) {
				/** 取出当前的数据内容 */
				byte[] val = new byte[nSize];
				System.arraycopy(m_Buffer, nIndex, val, 0, nSize);
				m_ReadingOffset = nIndex + nSize;
				return val;
			}
		}

		// Reached when fewer than 4 bytes remain for the prefix, or the length is below -1, or the
		// body would run past m_Size.
		// The offset is left unchanged.
		throw new Exception("The data format error");
	}
	
	// 单字节
	public byte ReadByte() throws NarrateEndOfException, Exception {
		if(m_ReadingOffset < 0 || m_ReadingOffset >= m_Size)
			throw new NarrateEndOfException();
		
		byte val = m_Buffer[m_ReadingOffset];
		m_ReadingOffset++;
		return val;
	}

	// 短整形
	public int ReadInt16() throws NarrateEndOfException, Exception {
		/** 如果已经接近对应的数据类型的最后一个字节，则抛错 */
		if (m_ReadingOffset < 0 || m_ReadingOffset >= m_Size) {
			throw new NarrateEndOfException();
		}
		/** 计算出本缓冲区偏移量，并确保本缓冲大小不会溢出 */
		if (m_ReadingOffset <= m_Size - 2) {
			/** 从当前的位置中读取相应类型的数值 */
			int val = BitConvert.bytesToInt16(m_Buffer, m_ReadingOffset, true);
			m_ReadingOffset += 2;
			return val;
		}

		throw new Exception("The data format error");
	}

	// 整形
	public int ReadInt32() throws NarrateEndOfException, Exception {
		/** 如果已经接近对应的数据类型的最后一个字节，则抛错 */
		if (m_ReadingOffset < 0 || m_ReadingOffset >= m_Size) {
			throw new NarrateEndOfException();
		}
		/** 计算出本缓冲区偏移量，并确保本缓冲大小不会溢出 */
		if (m_ReadingOffset <= m_Size - 4) {
			/** 从当前的位置中读取相应类型的数值 */
			int val = BitConvert.bytesToInt32(m_Buffer, m_ReadingOffset, true);
			m_ReadingOffset += 4;
			return val;
		}

		throw new Exception("The data format error");
	}

	// 长整形
	public long ReadInt64() throws NarrateEndOfException, Exception {
		/** 如果已经接近对应的数据类型的最后一个字节，则抛错 */
		if (m_ReadingOffset < 0 || m_ReadingOffset >= m_Size) {
			throw new NarrateEndOfException();
		}
		/** 计算出本缓冲区偏移量，并确保本缓冲大小不会溢出 */
		if (m_ReadingOffset <= m_Size - 8) {
			/** 从当前的位置中读取相应类型的数值 */
			long val = BitConvert.bytesToInt64(m_Buffer, m_ReadingOffset, true);
			m_ReadingOffset += 8;
			return val;
		}

		throw new Exception("The data format error");
	}
	
	// 布尔值
	public boolean ReadBoolean() throws Exception {
		// The start offset is saved so that a byte other than 0 or 1 leaves the cursor where it
		// was.
		int nOffset = m_ReadingOffset;

		byte nVal = ReadByte();
		if (nVal == 0) {
			return false;
		}
		else if (nVal == 1) {
			return true;
		}
		else {
			m_ReadingOffset = nOffset;
			throw new Exception("The data format error");
		}
	}

	// 日期时间	
	public Date ReadDateTime() throws Exception {
		/** 读取数值 */
		long val = ReadInt64();

		// The value is treated as milliseconds since the epoch, which matches WriteDateTime's
		// getTime.
		return new Date(val);
	}

	// 字符串
	public String ReadString() throws Exception {
		// 单独截取出TEXT的内容
		byte[] bTemp = ReadBytes();
		if (bTemp == null) return null;

		return new java.lang.String(bTemp, "UTF-8");
	}

	// 单精度浮点值
	public float ReadFloat() throws Exception {
		// The float is stored as text. A parse failure, including the NullPointerException for a
		// null string, restores the cursor before rethrowing.
		int nOffset = m_ReadingOffset;
		
		String strVal = ReadString();
		try {
			return Float.parseFloat(strVal);
		} catch(Exception e) {
			m_ReadingOffset = nOffset;
			throw e;
		}
		
	}
	
	//高精度字符值
	public BigDecimal ReadDecimal() throws Exception {
		int nOffset = m_ReadingOffset;
		
		String strVal = ReadString();
		try {
			return new BigDecimal(strVal);
		} catch(Exception e) {
			m_ReadingOffset = nOffset;
			throw e;
		}
	}
	
	// 字节数组
	public void WriteBytes(byte[] val) throws Exception {
		// A null is written as a prefix of -1 with no body, which ReadBytes turns back into null.
		if (val == null) {
			/** 整形数值占位 */
			Reallocate(4);
			BitConvert.int32ToBytes(-1, true, m_Buffer, m_Size);
			/** 更新当前的消息长度 */
			m_Size += 4;
		} else {
			/** 需要预分配整形数值占位的内存空间，以存储字节数组的长度 */
			Reallocate(val.length + 4);
			/** 转换最新的字节内容指针 */
			BitConvert.int32ToBytes(val.length, true, m_Buffer, m_Size);
			/** 更新当前的消息长度 */
			m_Size += 4;
			/** 复制字节数组内容 */
			System.arraycopy(val, 0, m_Buffer, m_Size, val.length);
			/** 更新当前的消息长度 */
			m_Size += val.length;
		}
	}

	// 单个字节
	public void WriteByte(byte val) throws Exception {
		// Reallocate must run before the store, because m_Size indexes the first free byte and the
		// array may not yet reach it.
		Reallocate(1);

		/** 从缓冲区中由最新的位置中存储我们的数据 */
		m_Buffer[m_Size] = val;
		/** 更新当前的消息长度 */
		m_Size += 1;
	}

	// 短整形
	public void WriteInt16(int val) throws Exception {
		Reallocate(2);
		BitConvert.int16ToBytes(val, true, m_Buffer, m_Size);
		/** 更新当前的消息长度 */
		m_Size += 2;
	}

	// 整形
	public void WriteInt32(int val) throws Exception {
		Reallocate(4);
		BitConvert.int32ToBytes(val, true, m_Buffer, m_Size);
		/** 更新当前的消息长度 */
		m_Size += 4;
	}

	// 长整形
	public void WriteInt64(long val) throws Exception {
		Reallocate(8);
		BitConvert.int64ToBytes(val, true, m_Buffer, m_Size);
		/** 更新当前的消息长度 */
		m_Size += 8;
	}

	// 布尔值
	public void WriteBoolean(boolean val) throws Exception {
		if (val) {
			WriteByte((byte) 1);
		} else {
			WriteByte((byte) 0);
		}
	}

	// 日期时间
	public void WriteDateTime(Date val) throws Exception {
		// Stored as epoch milliseconds in 8 bytes.
		WriteInt64(val.getTime());
	}

	// 字符串
	public void WriteString(String val) throws Exception {
		if (val == null) {
			WriteBytes(null);
		} else {
			WriteBytes(val.getBytes("UTF-8"));
		}

	}
	
	// 浮点型
	public void WriteFloat(float val) throws Exception {
		/** 将浮点数值转换为字符串进行存储和在线传输。 */
		String strVal = Float.toString(val);
		// Float.toString produces text that ReadFloat can read back with Float.parseFloat.
		WriteString(strVal);
	}
	
	// 高精度型
	public void WriteDecimal(BigDecimal val) throws Exception {
		/** 将高精度数值转换为字符串进行存储和在线传输 */		
		String strVal = val.toString();
		WriteString(strVal);
	}
}
