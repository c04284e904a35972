/*
 * Keeps a growable first-in first-out byte queue in one array, with live data in m_btBuffer from
 * m_nHead up to m_nTail and m_nSize always equal to m_nTail minus m_nHead. Writes append at the
 * tail after writeReallocate makes room. read, readByte and remove advance the head and then call
 * readReallocate to reclaim the consumed prefix. The peek, rewrite and startsWith methods count
 * positions from the head and leave the indices unchanged. No locks are taken, so threads sharing
 * one pipe must synchronize around it.
 */
package com.jalvodor.eduteachercontrols.socket.client;

import com.jalvodor.common.BitConvert;

public class NarratePipe
{

    /** 缓冲区内容.
     */
    private byte[] m_btBuffer;

    /** 增长因子大小.
     */
    private int m_nFactor;

    /** 数据长度.
     */
    private int m_nSize;

    /** 数据头部索引.
     */
    private int m_nHead;

    /** 数据尾部索引.
     */
    private int m_nTail;


    /**
     * Sets no fields: the buffer stays null and the factor stays zero.
     */
    public NarratePipe() {}

    /** 管道构造函数.
     * @param nFactor            增长因子字节大小(要求大于0)
     * @throws Exception        参数是无效的.
     */
    public NarratePipe(int nFactor) throws Exception
    {
        // A zero factor would make the rounding divisions in both reallocation methods divide by
        // zero, and a negative one could not size an array.
        if (nFactor <= 0)
        {
            throw (new Exception("factor"));
        }

        // The pipe starts empty with exactly one factor of capacity; for example, factor 1024
        // gives a 1024-byte array.
        m_nFactor = nFactor;
        m_btBuffer = new byte[m_nFactor];
        m_nSize = 0;
        m_nHead = 0;
        m_nTail = 0;
    }

    /** 读取操作时重新分配内存.
     */
    private void readReallocate()
    {
        // Compaction waits until the consumed prefix reaches a whole factor, so most reads copy
        // nothing; with factor 16, head 15 returns at once and head 16 compacts.
        if (m_nHead < m_nFactor)
        {
            return;
        }

        // Capacity becomes the smallest multiple of the factor that holds the remaining data, and
        // never less than one factor: with factor 16, 20 bytes left gives 32 and 0 bytes left
        // gives 16. This can shrink an array that earlier writes grew.
        int nFactorNum = m_nSize / m_nFactor;
        if ((nFactorNum == 0) || (m_nSize % m_nFactor != 0))
        {
            ++nFactorNum;
        }

        byte[] btNewBuffer = new byte[nFactorNum * m_nFactor];
        // The live bytes move to index 0, so head becomes 0 and tail becomes the size.
        System.arraycopy(m_btBuffer, m_nHead, btNewBuffer, 0, m_nSize);
        m_btBuffer = btNewBuffer;
        m_nHead = 0;
        m_nTail = m_nSize;
    }

    /** 写入前重新分配内存.
     * @param nSize
     */
    private void writeReallocate(int nSize)
    {
        // Returns early when the bytes fit after the tail; space freed before the head is only
        // reclaimed when they do not.
        if (m_nTail + nSize <= m_btBuffer.length)
        {
            return;
        }

        // Rounds the queued size plus the incoming bytes up to whole factors; with factor 16, a
        // size of 10 plus 8 new bytes needs 18, which is 2 factors or 32 bytes.
        int nFactorNum = (m_nSize + nSize) / m_nFactor;
        if ((nFactorNum == 0) || ((m_nSize + nSize) % m_nFactor != 0))
        {
            ++nFactorNum;
        }

        int nTempBufferNum = m_btBuffer.length / m_nFactor;
        // If the current array already has that many factors, the data only slides to the front;
        // otherwise a larger array is made. With head 20 and size 10 in a 32-byte array, adding 8
        // shifts in place, while adding 30 needs 40 and so gets 3 factors, or 48 bytes.
        if (nFactorNum <= nTempBufferNum)
        {
            // System.arraycopy copies overlapping ranges within one array as if through a
            // temporary copy, so the front shift does not corrupt the data.
            System.arraycopy(m_btBuffer, m_nHead, m_btBuffer, 0, m_nSize);
        }
        else 
        {
            byte[] btTempBuffer = new byte[m_nFactor * nFactorNum];
            System.arraycopy(m_btBuffer, m_nHead, btTempBuffer, 0, m_nSize);
            m_btBuffer = btTempBuffer;
        }

        // Both branches leave the data at index 0, so the caller writes at tail, which now equals
        // size.
        m_nHead = 0;
        m_nTail = m_nSize;
    }

    /** 获取增长因子大小.
     * @return
     */
    public int getFactor()
    {
        return m_nFactor;
    }

    /** 获取管道数据长度.
     * @return
     */
    public int getSize()
    {
        return m_nSize;
    }

    /** 从管道中读取数据.
     * @param btBuffer          接收数据缓冲区.
     * @param nOffset           从数据缓冲区中读取数据的偏移位置.
     * @param nCount            要从管道中读取的数量.
     * @return                  返回读取的数量 (若小于nCount, 说明管道中的数据不够)
     * @throws Exception        参数无效时产生异常.
     */
    public int read(byte[] btBuffer, int nOffset, int nCount) throws Exception
    {
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }
        if (nOffset < 0)
        {
            throw (new Exception("offset less than zero"));
        }
        if (nCount < 0)
        {
            throw (new Exception("count less than zero"));
        }
        if (nCount > btBuffer.length - nOffset)
        {
            throw (new Exception("count is greater than the length of the buffer"));
        }

        // A request for more than is queued reads what is there; the return value gives the
        // amount, 0 when the pipe is empty.
        if (nCount > m_nSize)
        {
            nCount = m_nSize;
        }
        if (nCount > 0)
        {
            System.arraycopy(m_btBuffer, m_nHead, btBuffer, nOffset, nCount);
            m_nSize -= nCount;
            m_nHead += nCount;
            // Reallocation runs after the head moves, so the freed prefix can be reclaimed.
            readReallocate();
        }
        return nCount;
    }

    /** 从管道中读取数据.
     * @param btBuffer          接收数据缓冲区.
     * @return                  返回读取的数量 (若小于buffer.length, 说明管道中的数据不够).
     * @throws Exception        参数无效时产生异常.
     */
    public int read(byte[] btBuffer) throws Exception
    {
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }

        return (read(btBuffer, 0, btBuffer.length));
    }

    /** 从管道中读取一个字节.
     * @return                  返回-1(管道中没有数据), 或返回读取的字节.
     */
    public int readByte()
    {
        if (m_nSize == 0)
        {
            return (-1);
        }

        byte btByte = m_btBuffer[m_nHead];
        --m_nSize;
        ++m_nHead;
        readReallocate();

        // Masking to 0..255 keeps a stored 0xFF byte distinct from the -1 empty result.
        return (btByte & 0xFF);
    }

    /** 写数据到管道中.
     * @param btBuffer          要写入管道的数据.
     * @param nOffset           从数据缓冲区中写入数据的偏移位置.
     * @param nCount            要写入管道的数量.
     * @throws Exception        参数无效时产生异常.
     */
    public void write(byte[] btBuffer, int nOffset, int nCount) throws Exception
    {
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }
        if (nOffset < 0)
        {
            throw (new Exception("offset less than zero"));
        }
        if (nCount < 0)
        {
            throw (new Exception("count less than zero"));
        }
        if (nCount > btBuffer.length - nOffset)
        {
            throw (new Exception("count is greater than the length of the buffer"));
        }

        // A zero count skips reallocation entirely.
        if (nCount > 0)
        {
            // Room is made before copying, because writeReallocate may replace the array and reset
            // head and tail.
            writeReallocate(nCount);
            System.arraycopy(btBuffer, nOffset, m_btBuffer, m_nTail, nCount);
            m_nSize += nCount;
            m_nTail += nCount;
        }
    }

    /** 写数据到管道中.
     * @param btBuffer          要写入管道的数据.
     * @throws Exception        参数无效时产生异常.
     */
    public void write(byte[] btBuffer) throws Exception
    {
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }

        write(btBuffer, 0, btBuffer.length);
    }

    /** 写一个字节到管道中.
     * @param btByte            要写入管道中的字节.
     */
    public void writeByte(byte btByte)
    {
        // As in write, the space is ensured first because the array and the tail index may change.
        writeReallocate(1);
        m_btBuffer[m_nTail] = btByte;
        ++m_nSize;
        ++m_nTail;
    }

    /** 重写管道中的数据(原从开始位置的数据将被覆盖).
     * @param nStart            开始位置.
     * @param btBuffer          要重写的数据.
     * @param nOffset           从数据缓冲区中读取数据的偏移位置.
     * @param nCount            要重写到管道中的数量(数量小于等于buffer.length, 并且nCount加nStart 不大于数据长度).
     * @throws Exception        参数无效时, 产生异常.
     */
    public void rewrite(int nStart, byte[] btBuffer, int nOffset, int nCount) throws Exception
    {
        if (nStart < 0)
        {
            throw (new Exception("position"));
        }
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }
        if (nOffset < 0)
        {
            throw (new Exception("offset less than zero"));
        }
        if (nCount < 0)
        {
            throw (new Exception("count less than zero"));
        }
        // The rewritten span must lie inside queued data: nStart plus nCount may not pass m_nSize,
        // so with 10 bytes queued, nStart 8 allows at most 2 bytes.
        if ((nCount > btBuffer.length - nOffset) || (nCount > m_nSize - nStart))
        {
            throw (new Exception("count is greater than the length of the buffer"));
        }

        if (nCount == 0)
        {
            return;
        }

        // The target is counted from the head, and size, head and tail stay the same.
        System.arraycopy(btBuffer, nOffset, m_btBuffer, m_nHead + nStart, nCount);
    }

    /** 重写管道中的数据(原从开始位置的数据将被覆盖).
     * @param nStart            开始位置.
     * @param btBuffer          要重写的数据.
     * @throws Exception        参数无效时, 产生异常.
     */
    public void rewrite(int nStart, byte[] btBuffer) throws Exception
    {
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }

        rewrite(nStart, btBuffer, 0, btBuffer.length);
    }

    /** 重写管道中的一个字节(原从开始位置的数据将被覆盖).
     * @param nStart            开始位置.
     * @param btByte            要重写的数据.
     * @throws Exception        参数无效时, 产生异常.
     */
    public void rewriteByte(int nStart, byte btByte) throws Exception
    {
        // nStart must name an existing byte, from 0 to size minus 1.
        if ((nStart < 0) || (nStart >= m_nSize))
        {
            throw (new Exception("position out of range"));
        }

        m_btBuffer[m_nHead + nStart] = btByte;
    }

    /** 从管道中删除指定的字节数 ( 当 nCount 的值大于管道中的字节数, 管道中字节数将全部删除).
     * @param nCount            要删除的字节数.
     * @return                  已删除的字节数.
     * @throws Exception        参数无效, 将产生异常.
     */
    public int remove(int nCount) throws Exception
    {
        if (nCount < 0)
        {
            throw (new Exception("count out of range"));
        }

        // Counts past the end clamp to the queued size, so remove(Integer.MAX_VALUE) empties the
        // pipe.
        if (nCount > m_nSize)
        {
            nCount = m_nSize;
        }

        if (nCount > 0)
        {
            m_nSize -= nCount;
            // Bytes are discarded by moving the head only; nothing is copied until readReallocate
            // compacts.
            m_nHead += nCount;
            readReallocate();
        }

        return (nCount);
    }

    /** 判断管道中的数据开始字节是否与要对比的字节一样.
     * @param btBuffer          对比数据缓冲区.
     * @param nStart            从数据缓冲区中读取数据的偏移位置.
     * @param aCount            要对比的数量.
     * @return                  返回一样, 或不一样.
     * @throws Exception        参数无效时产生异常.
     */
    public boolean startsWith(byte[] btBuffer, int nStart, int aCount) throws Exception
    {
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }
        if (nStart < 0)
        {
            throw (new Exception("offset less than zero"));
        }
        if (aCount < 0)
        {
            throw (new Exception("count less than zero"));
        }
        if (aCount > btBuffer.length - nStart)
        {
            throw (new Exception("count is greater than the length of the buffer"));
        }

        // Too little queued data returns false instead of throwing, and an aCount of 0 returns
        // true.
        if (m_nSize < aCount)
        {
            return (false);
        }

        // The comparison starts at the head and consumes nothing.
        int nSourcePos = m_nHead;
        int nDestPos = nStart;
        for (int i = 0; i < aCount; ++i)
        {
            if (m_btBuffer[nSourcePos++] != btBuffer[nDestPos++])
            {
                return (false);
            }
        }

        return (true);
    }

    /** 读取管道中的字节, 读取指定字节的数量.
     * @param nStart            从开始位置.
     * @param btBuffer          接收数据缓冲区.
     * @param nOffset           从数据缓冲区中读取数据的偏移位置.
     * @param nCount            要从管道中读取的数量.
     * @return                  返回读取的数量 (若小于nCount, 说明管道中的数据不够).
     * @throws Exception        参数无效, 将产生一个异常.
     */
    public int peekBytes(int nStart, byte[] btBuffer, int nOffset, int nCount) throws Exception
    {
        if (nStart < 0)
        {
            throw (new Exception("position less than zero"));
        }
        if (btBuffer == null)
        {
            throw (new Exception("buffer is null"));
        }
        if (nOffset < 0)
        {
            throw (new Exception("offset less than zero"));
        }
        if (nCount < 0)
        {
            throw (new Exception("count less than zero"));
        }
        if (nCount > btBuffer.length - nOffset)
        {
            throw (new Exception("count is greater than the length of the buffer"));
        }

        // Counts the bytes available from nStart onward. An nStart at or past the size yields 0
        // rather than an error; for example, size 10, nStart 7 and nCount 5 copy 3 bytes.
        int nTempCount = 0;
        if (m_nSize > nStart)
        {
            nTempCount = m_nSize - nStart;
        }

        if (nCount > nTempCount)
        {
            nCount = nTempCount;
        }
        if (nCount > 0)
        {
            // Copies without moving the head, so the same bytes can be read again.
            System.arraycopy(m_btBuffer, m_nHead + nStart, btBuffer, nOffset, nCount);
        }

        return (nCount);
    }

    /** 读取管道中的一个字节, 偏移量从0开始.
     * @param nPosition         偏移量(从0开始).
     * @return                  返回-1(偏移量超出范围), 或读取的字节.
     * @throws Exception        偏移量小于零, 产生异常.
     */
    public int peekByte(int nPosition) throws Exception
    {
        if (nPosition < 0)
        {
            throw (new Exception("position less than zero"));
        }
        // Positions past the queued data return -1, while negative positions throw.
        if (nPosition >= m_nSize)
        {
            return (-1);
        }

        return (m_btBuffer[m_nHead + nPosition] & 0xFF);
    }

    /** 读取管道中的4字节, 转换为32位整型, 偏移量从0开始.
     * @param nPosition         偏移量(从0开始).
     * @param fBigEndian        是否按大端字节序.
     * @return                  返回转换为32位整型的数据.
     * @throws Exception        参数无效时, 将产生异常.
     */
    public int peekInt32(int nPosition, boolean fBigEndian) throws Exception
    {
        if (nPosition < 0)
        {
            throw (new Exception("position less than zero"));
        }

        // Four bytes must be queued from nPosition onward; with size 6, positions 0 to 2 are
        // allowed.
        if (m_nSize - nPosition < 4)
        {
            throw (new Exception("position less than four"));
        }

        // Byte order follows fBigEndian, and the pipe is not advanced.
        return (BitConvert.bytesToInt32(m_btBuffer, m_nHead + nPosition, fBigEndian));
    }

    /** 清除管道数据.
     * @param fReallocate        true 重新分配管道.
     */
    public void Clear(boolean fReallocate)
    {
        // Zeroing the indices empties the pipe; the old bytes remain in the array but lie outside
        // the head-to-tail range.
        m_nSize = 0;
        m_nHead = 0;
        m_nTail = 0;
        if (!fReallocate)
        {
            return;
        }

        readReallocate();
    }

}
