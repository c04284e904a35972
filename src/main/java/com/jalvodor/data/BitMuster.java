/*
 * Fixed-size bit set stored least-significant-bit first in a byte array, with bit pos in byte pos
 * >> 3 at bit pos & 7. m_Number caches the set-bit count: mutators either set it directly or mark
 * it stale with -1, and number() recounts lazily. Bits past m_Size in the last byte are kept zero,
 * which lets number() count whole bytes and lets resize grow without recounting.
 */
package com.jalvodor.data;

public class BitMuster
{
	private int m_Size;
	private int m_Bytes;
	private byte[] m_Buffer;
	/**
	 * Cached set-bit count, or -1 when number() must recount.
	 */
	private int m_Number;
	
	/**
	 * Indexed by an unsigned byte value; number() adds the entry for each buffer byte.
	 */
	private static final byte[] BITCOUNT = new byte[]
	{
		0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4,
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
		1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5, 
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7, 
		2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6, 
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7, 
		3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7, 
		4, 5, 5, 6, 5, 6, 6, 7, 5, 6, 6, 7, 6, 7, 7, 8
	};

	public BitMuster(int size)
	{
		if (size < 0)
		{
			throw new IllegalArgumentException();
		}
		m_Size = size;
		
		// Rounds up to whole bytes: size 10 gives 1 + 1 = 2 bytes, size 16 exactly 2.
		m_Bytes = (m_Size >> 3) + ((m_Size & 7) == 0 ? 0 : 1);
		m_Buffer = new byte[m_Bytes];
		
		for (int idx = 0; idx < m_Bytes; idx++)
		{
			m_Buffer[idx] = 0;
		}
		
		m_Number = 0;
	}
	
	private BitMuster(int size, byte[] data)
	{
		m_Size = size;
		m_Bytes = data.length;
		m_Buffer = new byte[m_Bytes];
		
		for (int idx = 0; idx < m_Bytes; idx++)
		{
			m_Buffer[idx] = data[idx];
		}
		
		// -1 forces number() to count the copied bits
		m_Number = -1;
		m_Number = number();
	}
	
	public int size()
	{
		return m_Size;
	}
	
	public void resize(int size)
	{
		if (size < 0)
		{
			throw new IllegalArgumentException();
		}
		else if (size == m_Size)
		{
			return;
		}
		
		int rest = size & 7;
		int bytes = (size >> 3) + (rest == 0 ? 0 : 1);
		
		if (bytes != m_Bytes)
		{
			byte[] buffer = new byte[bytes];
			
			for (int idx = 0; idx < bytes; idx++)
			{
				if (idx < m_Bytes)
				{
					buffer[idx] = m_Buffer[idx];
				}
				else
				{
					buffer[idx] = 0;
				}
			}
			
			m_Bytes = bytes;
			m_Buffer = buffer;
		}
		
		if (size < m_Size)
		{
			if (rest > 0)
			{
				// Clears dropped high bits in the last byte, e.g. size 10 keeps mask 0xFF >> 6 =
				// 0x03, so they cannot reappear on a later grow.
				m_Buffer[m_Bytes - 1] &= 0xFF >> (8 - rest);
			}
			
			// Dropped bits may have been set, so the count goes stale; growing keeps it because
			// new bits are zero.
			m_Number = size == 0 ? 0 : -1;
		}
		
		m_Size = size;
	}
	
	public int number()
	{
		if (m_Number == -1)
		{
			int sum = 0;
			
			for (int idx = 0; idx < m_Bytes; idx++)
			{
				sum += BITCOUNT[m_Buffer[idx] & 0xFF];
			}
			
			m_Number = sum;
		}
		
		return m_Number;
	}
	
	public void set(int pos)
	{
		if (pos < 0 || pos >= m_Size)
		{
			throw new IndexOutOfBoundsException();
		}
		
		m_Buffer[pos >> 3] |= (1 << (pos & 7));
		m_Number = -1;
	}
	
	public void set()
	{
		for (int idx = 0; idx < m_Bytes; idx++)
		{
			// -1 fills each byte with ones; the tail mask then clears bits past m_Size so the
			// count equals m_Size.
			m_Buffer[idx] = -1;
		}
		
		int rest = m_Size & 7;
		
		if (rest > 0)
		{
			m_Buffer[m_Bytes - 1] &= 0xFF >> (8 - rest);
		}

		m_Number = m_Size;
	}
	
	public void reset(int pos)
	{
		if (pos < 0 || pos >= m_Size)
		{
			throw new IndexOutOfBoundsException();
		}
		
		m_Buffer[pos >> 3] &= ~(1 << (pos & 7));
		m_Number = -1;
	}
	
	public void reset()
	{
		for (int idx = 0; idx < m_Bytes; idx++)
		{
			m_Buffer[idx] = 0;
		}
		
		m_Number = 0;
	}
	
	public boolean get(int pos)
	{
		if (pos < 0 || pos >= m_Size)
		{
			throw new IndexOutOfBoundsException();
		}
		
		return (m_Buffer[pos >> 3] & (1 << (pos & 7))) != 0;
	}
	
	/**
	 * Returns the first set position at or after start, or -1; start may equal size, which yields
	 * -1.
	 */
	public int next(int start)
	{
		if (start < 0 || start > m_Size)
		{
			throw new IndexOutOfBoundsException();
		}
		else if (start == m_Size)
		{
			return -1;
		}
		
		int octet, bits;
		int pos = (start >> 3);
		
		for (int idx = pos; idx < m_Bytes; idx++)
		{
			octet = m_Buffer[idx] & 0xFF;
			
			if (octet != 0)
			{
				// Only the first byte scanned starts mid-byte, e.g. start 10 scans byte 1 from bit
				// 2; start is zeroed after each byte.
				bits = start & 7;
			
				for (int bit = bits; bit < 8; bit++)
				{
					if ((octet & (1 << bit)) != 0)
					{
						return (idx << 3) + bit;
					}
				}	
			}
			
			start = 0;
		}
		
		return -1;
	}
	
	@Override
	public Object clone()
	{
		return new BitMuster(m_Size, m_Buffer);
	}
}
