/*
 * Streams an HTTP GET body into a file in 8 KB chunks and reports progress to an optional
 * callback. A status other than 200, or a body shorter or longer than the announced length, raises
 * IOException. The connection is always disconnected.
 */
package com.jalvodor.eduteachercontrols.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP download of a file, reporting its progress.
 */
public class HttpUtil {

    public interface IDownloadCallback {
        void onProgress(long bytesDone, long bytesTotal);
    }

    /**
     * Writes the body of url to dest. The callback hears the bytes done as they arrive (when the
     * server gives a length) and a last time with done equal to total.
     */
    public static void downloadFile(String url, File dest, IDownloadCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting gives up after 15 s, and each read after 30 s of silence.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Only 200 passes; any other status, 206 included, throws.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length, which turns off both the mid-way
            // progress and the completeness check.
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: a total of 20000 gives calls at 8192 and 16384; the last chunk,
                    // which reaches 20000, is left to the final call.
                    if (total > 0 && done < total && callback != null) {
                        callback.onProgress(done, total);
                    }
                }
            } finally {
                // The streams close before the length check, so a short download still releases
                // the file.
                out.close();
                in.close();
            }
            if (total > 0 && done != total) {
                throw new IOException("incomplete download: " + done + " of " + total);
            }
            if (callback != null) {
                // The final report passes done as both values, so a download of unknown length
                // still ends with a complete call.
                callback.onProgress(done, done);
            }
        } finally {
            conn.disconnect();
        }
    }
}
