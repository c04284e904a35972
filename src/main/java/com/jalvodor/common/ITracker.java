package com.jalvodor.common;

import java.util.Date;

/**
 * 追踪者: 接收 Trackbuter 发出的踪迹.
 */
public interface ITracker {
    /**
     * @param name 注册时给出的追踪者名称
     * @param time 踪迹时间
     * @param content 踪迹内容
     */
    void accept(String name, Date time, String content);
}
