/*
 * A checked exception, extending Exception rather than IOException, that carries an optional
 * message and an optional cause.
 */
package com.jalvodor.io;

/**
 * XML配置加载异常类
 */
public class XmlConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    public XmlConfigException() {
        super();
    }

    public XmlConfigException(String detailMessage) {
        super(detailMessage);
    }

    public XmlConfigException(String detailMessage, Exception cause) {
        super(detailMessage, cause);
    }
}
