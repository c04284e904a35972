package com.jalvodor.common;

/**
 * 遍历或复制时对当前条目的处理.
 */
public enum WalkAction {
    /** 继续 */
    Continue,
    /** 跳过该条目 */
    Skip,
    /** 停止整个遍历或复制 */
    Stop
}
