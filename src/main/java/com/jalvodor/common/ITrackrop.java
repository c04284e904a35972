/*
 * Lets trackers be attached under a name, then detached singly or all at once.
 */
package com.jalvodor.common;

/**
 * 可注册追踪者的对象.
 */
public interface ITrackrop {
    void registerTracker(ITracker tracker, String trackerName);

    void unregisterTracker(ITracker tracker);

    void unregisterTracker();
}
