package com.jalvodor.common;

/**
 * 踪迹因子.
 */
public class Trackfactor implements ITrackrop {
    /**
     * Each instance owns its own registry, so trackers registered here only see this object's
     * track calls.
     */
    private Trackbuter m_Trackbuter = new Trackbuter();

    /**
     * 注册踪迹控制者.
     * @param tracker 追踪者
     * @param trackerName 追踪者名称
     */
    @Override
    public void registerTracker(ITracker tracker, String trackerName) {
        m_Trackbuter.registerTracker(tracker, trackerName);
    }

    /**
     * 移除踪迹控制者.
     * @param tracker 追踪者
     */
    @Override
    public void unregisterTracker(ITracker tracker) {
        m_Trackbuter.unregisterTracker(tracker);
    }

    /**
     * 移除踪迹控制者.
     */
    @Override
    public void unregisterTracker() {
        m_Trackbuter.unregisterTracker();
    }

    /**
     * 踪迹
     * @param trackValue 追踪的对象
     */
    protected void track(Object trackValue) {
        m_Trackbuter.track(trackValue);
    }

    /**
     * 踪迹
     * @param trackValues 追踪的对象
     */
    protected void track(Object... trackValues) {
        // The array is passed on as the varargs array itself, so its elements are not wrapped in
        // another array.
        m_Trackbuter.track(trackValues);
    }

    /**
     * 踪迹
     * @param splitString 分隔符
     * @param trackValues 追踪的对象
     */
    protected void trackie(String splitString, Object... trackValues) {
        m_Trackbuter.trackie(splitString, trackValues);
    }

    /**
     * 踪迹
     * @param trackValues 追踪的对象
     */
    protected void trackey(Object... trackValues) {
        m_Trackbuter.trackey(trackValues);
    }
}
