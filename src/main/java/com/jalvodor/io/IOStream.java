/*
 * Static helpers that drain an input stream into a byte array, either to its end or up to an
 * expected count; both block on the stream and leave it open.
 */
package com.jalvodor.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流包装类
 */
public class IOStream {
    /**
     * 读取输入流到结尾.
     * 该方法是阻塞方式的,会一直阻塞到从流上读取不到数据
     *
     * @param inputStream
     * @return 从流上读取到的内容
     */
    public static byte[] readEnd(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new NullPointerException();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, len);
        }

        return out.toByteArray();
    }

    /**
     * 尽可能多的从输入流上读取到预期的内容
     *
     * @param inputStream
     * @param expected
     * @return 从流上读取到的内容
     */
    public static byte[] readPossible(InputStream inputStream, int expected) throws IOException {
        if (inputStream == null) {
            throw new NullPointerException();
        }

        if (expected < 0) {
            throw new IndexOutOfBoundsException();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The buffer is capped at 1024 bytes; expected 0 gives an empty buffer, and the loop below
        // never runs, so an empty array is returned.
        byte[] buffer = new byte[expected <= 1024 ? expected : 1024];

        int len;
        // Each read asks for no more than is still wanted, so the result never exceeds expected;
        // for 2500, full reads request 1024, then 1024, then 452. Reaching end of stream first
        // returns whatever was read.
        while (expected > 0 && (len = inputStream.read(buffer, 0, expected > buffer.length ? buffer.length : expected)) != -1) {
            expected -= len;

            out.write(buffer, 0, len);
        }

        return out.toByteArray();
    }
}
