package com.jalvodor.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 提供预处理所必要的同步方法的对象
 */
public class RwlockObject {

    /**
     * 构造函数
     */
    public RwlockObject() {
        m_Reader = m_Locker.readLock();
        m_Writer = m_Locker.writeLock();
    }

    private ReentrantReadWriteLock m_Locker = new ReentrantReadWriteLock();

    private ReentrantReadWriteLock.ReadLock m_Reader;

    /**
     * 开始一个只读操作. 如果返回true, 需要在读取完成时通过EndRead方法解锁(if result) EndRead();
     *
     * @param overtime 锁定超时
     * @return 如果进入只读区则返回true, 否则返回false
     */
    protected boolean BeginRead(int overtime) {
        try {
            // overtime is in milliseconds. Timeout and interrupt both give false, so EndRead must
            // follow only a true result.
            return m_Reader.tryLock(overtime, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 开始一个只读操作. 如果返回true, 需要在读取完成时通过EndRead方法解锁(if result) EndRead();
     *
     * @return 如果进入只读区则返回true, 否则返回false
     */
    protected boolean BeginRead() {
        try {
            // Waits without limit; an interrupt ends the wait with false.
            m_Reader.lockInterruptibly();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 结束只读操作. 退出只读操作并解锁
     */
    protected void EndRead() {
        try {
            // unlock by a thread that does not hold the lock throws IllegalMonitorStateException,
            // which is dropped here, so an unmatched EndRead has no effect.
            m_Reader.unlock();
        } catch (Exception ignored) {
        }
    }

    private ReentrantReadWriteLock.WriteLock m_Writer;

    /**
     * 开始一个写入操作. 如果返回true, 需要在写入完成时通过EndWrite方法解锁(if result) EndWrite();
     *
     * @param overtime 锁定超时
     * @return 如果进入写入区则返回true, 否则返回false
     */
    protected boolean BeginWrite(int overtime) {
        try {
            return m_Writer.tryLock(overtime, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 开始一个写入操作. 如果返回true, 需要在写入完成时通过EndWrite方法解锁(if result) EndWrite();
     *
     * @return 如果进入写入区则返回true, 否则返回false
     */
    protected boolean BeginWrite() {
        try {
            // ReentrantReadWriteLock cannot upgrade: a thread still holding the read lock blocks
            // here until interrupted.
            m_Writer.lockInterruptibly();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 结束写入操作. 退出写入操作并解锁
     */
    protected void EndWrite() {
        try {
            m_Writer.unlock();
        } catch (Exception ignored) {
        }
    }
}
