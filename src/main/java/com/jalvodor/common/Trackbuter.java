/*
 * Sends trace text to every registered tracker, each paired with a name. Registering and removing
 * take the write lock of one shared read-write lock, and track takes its read lock, so trace calls
 * can run together but wait for any change to the map. The varargs, trackie and trackey methods
 * only build one string from their arguments and pass it to track(Object). That method calls each
 * tracker with its name, a new Date and the text.
 */
package com.jalvodor.common;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 踪迹控制器.
 */
public class Trackbuter implements ITrackrop {
    /**
     * 读写锁.
     */
    private ReentrantReadWriteLock m_DataLock = new ReentrantReadWriteLock();

    /**
     * 追踪者集合.
     */
    private HashMap<ITracker, String> m_Trackers = new HashMap<ITracker, String>();

    /**
     * 注册踪迹控制者.
     * @param tracker 追踪者
     * @param trackerName 追踪者名称
     */
    @Override
    public void registerTracker(ITracker tracker, String trackerName) {
        //写锁(独占)
        m_DataLock.writeLock().lock();
        // Registering the same tracker again keeps a single entry and replaces its name.
        m_Trackers.put(tracker, trackerName);
        m_DataLock.writeLock().unlock();
    }

    /**
     * 移除踪迹控制者.
     * @param tracker 追踪者
     */
    @Override
    public void unregisterTracker(ITracker tracker) {
        m_DataLock.writeLock().lock();
        m_Trackers.remove(tracker);
        m_DataLock.writeLock().unlock();
    }

    /**
     * 移除踪迹控制者.
     */
    @Override
    public void unregisterTracker() {
        m_DataLock.writeLock().lock();
        m_Trackers.clear();
        m_DataLock.writeLock().unlock();
    }

    /**
     * 踪迹
     * @param trackValue 追踪的对象
     */
    public void track(Object trackValue) {
        //读锁(共享)
        m_DataLock.readLock().lock();
        try {
            if (!m_Trackers.isEmpty()) {
                // The text is built once, and only when a tracker is registered; a null trackValue
                // then throws NullPointerException, and the finally block still releases the read
                // lock.
                String content = trackValue.toString();
                for (Map.Entry<ITracker, String> entry : m_Trackers.entrySet()) {
                    ITracker tracker = entry.getKey();
                    String name = entry.getValue();

                    // An exception from one tracker is dropped so the others still get the text;
                    // HashMap gives no fixed order for the calls.
                    try {
                        tracker.accept(name, new Date(), content);
                    } catch (Exception e) {
                    }
                }
            }
        } finally {
            m_DataLock.readLock().unlock();
        }
    }

    /**
     * 踪迹
     * @param trackValues 追踪的对象
     */
    public void track(Object... trackValues) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < trackValues.length; i++) {
            content.append(trackValues[i].toString());
        }

        // A String argument selects the track(Object) overload rather than this varargs one, so
        // this call does not recurse.
        track(content.toString());
    }

    /**
     * 踪迹
     * @param splitString 分隔符
     * @param trackValues 追踪的对象
     */
    public void trackie(String splitString, Object... trackValues) {
        StringBuilder content = new StringBuilder();
        if (splitString == null || splitString.isEmpty()) {
            for (int i = 0; i < trackValues.length; i++) {
                content.append(trackValues[i].toString());
            }
        } else {
            for (int i = 0; i < trackValues.length; i++) {
                // The separator goes only between items: "-" with 1, 2, 3 gives "1-2-3".
                if (i > 0)
                    content.append(splitString);
                content.append(trackValues[i].toString());
            }
        }

        track(content.toString());
    }

    /**
     * 踪迹
     * @param trackValues 追踪的对象
     */
    public void trackey(Object... trackValues) {
        StringBuilder content = new StringBuilder();
        int max = trackValues.length / 2;
        int index = 0;
        // Items are read as key, value pairs: ("a", 1, "b") gives "a:1" here, then the unpaired
        // "b" is added after a comma, giving "a:1,b".
        for (int i = 0; i < max; i++) {
            if (index > 0) content.append(",");
            content.append(trackValues[index++].toString());
            content.append(":");
            content.append(trackValues[index++].toString());
        }
        if (index < trackValues.length) {
            if (index > 0) content.append(",");
            content.append(trackValues[index++].toString());
        }

        track(content.toString());
    }
}
