// Stand-in in stubs/ for the outside player library interface com.pili.pldroid.player.PLOnBufferingUpdateListener.
// Here it is the callback the video view uses to report buffering progress.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
