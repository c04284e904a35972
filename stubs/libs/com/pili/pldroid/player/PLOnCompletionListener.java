// Stand-in in stubs/ for the outside player library interface com.pili.pldroid.player.PLOnCompletionListener.
// Here it is the callback the video view uses to report the end of playback.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
