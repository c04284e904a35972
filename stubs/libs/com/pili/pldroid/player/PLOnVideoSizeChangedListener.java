// Stand-in in stubs/ for the outside player library interface com.pili.pldroid.player.PLOnVideoSizeChangedListener.
// Here it is the callback the video view uses to report video size changes.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
