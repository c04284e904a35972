/*
 * Holds a time of day as hour, minute and second. The setters and the three-argument constructor
 * range-check every value, so an instance never holds an hour outside 0..23 or a minute or second
 * outside 0..59. Moment.parse turns an "h[:m[:s]]" string into an instance, setting missing parts
 * to zero, and toString writes it back as zero-padded "HH:mm:ss".
 */
package com.jalvodor.common;

/**
 * 表示一个时刻
 */
public class Moment {
    private int m_Hour;

    public int getHour() {
        return m_Hour;
    }

    /**
     * Each setter checks only its own field's range and leaves the stored value unchanged when it
     * throws.
     */
    public void setHour(int i_Hour) {
        if (i_Hour < 0 || i_Hour > 23)
            throw new IllegalArgumentException();
        m_Hour = i_Hour;
    }

    private int m_Minute;

    public int getMinute() {
        return m_Minute;
    }

    public void setMinute(int i_Minute) {
        if (i_Minute < 0 || i_Minute > 59)
            throw new IllegalArgumentException();
        m_Minute = i_Minute;
    }

    private int m_Second;

    public int getSecond() {
        return m_Second;
    }

    public void setSecond(int i_Second) {
        if (i_Second < 0 || i_Second > 59)
            throw new IllegalArgumentException();
        m_Second = i_Second;
    }

    public Moment(int i_Hour, int i_Minute, int i_Second) {
        if (i_Hour < 0 || i_Hour > 23
                || i_Minute < 0 || i_Minute > 59
                || i_Second < 0 || i_Second > 59)
            throw new IllegalArgumentException();
        m_Hour = i_Hour;
        m_Minute = i_Minute;
        m_Second = i_Second;
    }

    public Moment() {
        this(0, 0, 0);
    }

    /**
     * 解析时刻字串
     *
     * @param i_Moment 以“:”分割的小时、分钟、秒字串(“时[:分[:秒]]”)
     * @return 返回对应的时刻对象, 如果时间字串无效则引发相关异常
     */
    public static Moment parse(String i_Moment) {
        if (i_Moment == null || i_Moment.isEmpty())
            throw new IllegalArgumentException();
        // String.split drops trailing empty pieces, so "12:" or "12::" yields one piece and parses
        // as 12:00:00, while four or more pieces such as "1:2:3:4" are rejected below.
        String[] v_Parts = i_Moment.split(":");
        if (v_Parts.length > 3)
            throw new IllegalArgumentException();
        // The fallback -1 lies outside every accepted range, so if it is returned the range check
        // right after it raises.
        int v_Hour = Convert.toInteger(v_Parts[0], -1);
        if (v_Hour < 0 || v_Hour > 23)
            throw new IllegalArgumentException();
        int v_Minute = 0;
        if (v_Parts.length > 1) {
            v_Minute = Convert.toInteger(v_Parts[1], -1);
            if (v_Minute < 0 || v_Minute > 59)
                throw new IllegalArgumentException();
        }
        int v_Second = 0;
        if (v_Parts.length > 2) {
            v_Second = Convert.toInteger(v_Parts[2], -1);
            if (v_Second < 0 || v_Second > 59)
                throw new IllegalArgumentException();
        }
        return new Moment(v_Hour, v_Minute, v_Second);
    }

    @Override
    public String toString() {
        // Zero-pads each field to two digits, e.g. 7, 5, 0 prints as "07:05:00", which parse reads
        // back to the same values.
        return String.format("%02d:%02d:%02d", m_Hour, m_Minute, m_Second);
    }
}
