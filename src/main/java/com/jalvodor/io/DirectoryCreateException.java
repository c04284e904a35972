/*
 * An IOException for a directory that could not be created; DirectoryCopy throws it with that
 * directory's absolute path as the message.
 */
package com.jalvodor.io;

import java.io.IOException;

/**
 * 文件夹创建异常类
 */
public class DirectoryCreateException extends IOException {
    private static final long serialVersionUID = 1L;

    public DirectoryCreateException() {
        super();
    }

    public DirectoryCreateException(String detailMessage) {
        super(detailMessage);
    }

    public DirectoryCreateException(String detailMessage, Exception cause) {
        super(detailMessage, cause);
    }
}
