/*
 * Tests the static BitConvert helpers, which write 16-, 32- and 64-bit integers into byte arrays
 * and read them back. The boolean argument picks big-endian order when true and little-endian when
 * false. Values are written into one shared buffer at offsets, through the array-returning forms,
 * and with the top bit set to show sign handling. The last test checks the exceptions for null
 * arrays, negative offsets and buffers too short for the value.
 */
package com.jalvodor.common;

import static com.jalvodor.common.BitConvert.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BitConvertTest
{
	@Test
	public void roundTripsIntegersThroughBuffer()
	{
		// The writes at offsets 1, 3 and 7 take 2, 4 and 8 bytes, so they fill bytes 1 to 14
		// without overlap and leave bytes 0 and 15 at zero.
		byte[] buf = new byte[16];
		int16ToBytes(0x1234, false, buf, 1);
		int32ToBytes(0x01020304, true, buf, 3);
		int64ToBytes(0x0102030405060708L, false, buf, 7);
		// Little-endian 0x1234 gives 0x34, 0x12; big-endian 0x01020304 gives 1, 2, 3, 4;
		// little-endian 0x0102030405060708 runs from 8 down to 1.
		assertArrayEquals(new byte[] {0, 0x34, 0x12, 1, 2, 3, 4, 8, 7, 6, 5, 4, 3, 2, 1, 0}, buf);
		assertEquals(0x1234, bytesToInt16(buf, 1, false));
		assertEquals(0x01020304, bytesToInt32(buf, 3, true));
		assertEquals(0x0102030405060708L, bytesToInt64(buf, 7, false));
	}

	@Test
	public void arrayFormsAndSignHandling()
	{
		// Only the low 16 bits are written; reading back is unsigned for INT16, signed otherwise.
		assertArrayEquals(new byte[] {0x23, 0x45}, int16ToBytes(0x12345, true));
		// Read big-endian, 0xFF 0xFE comes back as 65534 rather than -2, because the 16-bit read
		// is unsigned.
		assertEquals(65534, bytesToInt16(new byte[] {(byte)0xFF, (byte)0xFE}, 0, true));
		assertArrayEquals(new byte[] {4, 3, 2, 1}, int32ToBytes(0x01020304, false));
		assertArrayEquals(new byte[] {(byte)0x80, 0, 0, 1}, int32ToBytes(0x80000001, true));
		// The little-endian read of 1, 0, 0, 0x80 gives the negative int 0x80000001, so the 32-bit
		// read keeps the sign bit.
		assertEquals(0x80000001, bytesToInt32(new byte[] {1, 0, 0, (byte)0x80}, 0, false));
		byte[] be = int64ToBytes(-2L, true);
		assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, -1, -2}, be);
		assertEquals(-2L, bytesToInt64(be, 0, true));
		// Long.MIN_VALUE + 1 is 0x8000000000000001, so little-endian order puts 1 first and 0x80
		// last.
		byte[] le = int64ToBytes(Long.MIN_VALUE + 1, false);
		assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0, (byte)0x80}, le);
		assertEquals(Long.MIN_VALUE + 1, bytesToInt64(le, 0, false));
	}

	@Test
	public void rejectsBadBuffers()
	{
		// Writes and reads fail differently: a null output buffer throws NullPointerException and
		// a negative write offset throws IndexOutOfBoundsException, while a null or
		// negative-offset read throws IllegalArgumentException.
		assertThrows(NullPointerException.class, () -> int16ToBytes(1, true, null, 0));
		assertThrows(IndexOutOfBoundsException.class, () -> int32ToBytes(1, true, new byte[8], -1));
		// From offset 2, a 3-byte array has room for one byte, but the value needs two.
		assertThrows(IllegalArgumentException.class, () -> int16ToBytes(1, true, new byte[3], 2));
		assertThrows(IllegalArgumentException.class, () -> int32ToBytes(1, true, new byte[2], 5));
		assertThrows(IllegalArgumentException.class, () -> int64ToBytes(1, true, new byte[8], 1));
		assertThrows(IllegalArgumentException.class, () -> bytesToInt16(null, 0, true));
		assertThrows(IllegalArgumentException.class, () -> bytesToInt32(new byte[4], -1, true));
		// From offset 2, a 9-byte array has 7 bytes left, one short of the 8 a long needs.
		assertThrows(IllegalArgumentException.class, () -> bytesToInt64(new byte[9], 2, false));
	}
}
