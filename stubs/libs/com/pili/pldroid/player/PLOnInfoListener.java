// Stand-in in stubs/ for the outside player library interface com.pili.pldroid.player.PLOnInfoListener.
// Here it is the callback the video view uses to report info events (what, extra).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
