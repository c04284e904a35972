// Stand-in in stubs/ for the outside player library interface com.pili.pldroid.player.PLOnVideoFrameListener.
// Here it is the callback the video view uses to report decoded video frames.
package com.pili.pldroid.player;

public interface PLOnVideoFrameListener {
    void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts);
}
