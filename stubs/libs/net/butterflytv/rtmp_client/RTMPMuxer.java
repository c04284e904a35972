// Stand-in in stubs/ for the outside library class net.butterflytv.rtmp_client.RTMPMuxer.
// Records that it is open on a url, accepts the video/audio frames written while open, and
// closes. Nothing is sent over the network.
package net.butterflytv.rtmp_client;

public class RTMPMuxer {

    private String mUrl;

    // Returns 0 when opened on the url, -1 for a missing url.
    public synchronized int open(String url, int width, int height) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        mUrl = url;
        return 0;
    }

    // 1 while open, 0 otherwise.
    public synchronized int isConnected() {
        return mUrl != null ? 1 : 0;
    }

    // Returns the number of bytes accepted, or -1 when not open.
    public synchronized int writeVideo(byte[] data, int offset, int length, int timestamp) {
        if (mUrl == null) {
            return -1;
        }
        return length;
    }

    public synchronized int writeAudio(byte[] data, int offset, int length, int timestamp) {
        if (mUrl == null) {
            return -1;
        }
        return length;
    }

    public synchronized void close() {
        mUrl = null;
    }
}
