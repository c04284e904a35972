package com.jalvodor.eduteachercontrols.socket.utils;

/**
 *  @name NarrateEndOfException
 *  @brief  读取指定数据，读到了数据末
 */
public class NarrateEndOfException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds of this class.
     */
    private static final long serialVersionUID = 7260156321377649193L;

    /**
     * 默认构造函数.
     */
    public NarrateEndOfException() {}

    /**
     * 构造函数.
     *
     * @param strMsg 异常消息.
     */
    public NarrateEndOfException(String strMsg) {
        super(strMsg);
    }

    /**
     * 构造函数.
     *
     * @param strMsg 异常消息.
     *
     * @param ex 异常类对象.
     */
    public NarrateEndOfException(String strMsg, Exception ex) {
        // ex is kept as the cause, so its stack trace is reported with this one.
        super(strMsg, ex);
    }


}
