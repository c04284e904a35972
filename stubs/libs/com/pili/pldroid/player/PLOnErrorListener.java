// Stand-in in stubs/ for the outside player library interface com.pili.pldroid.player.PLOnErrorListener.
// Here it is the callback the video view uses to report playback errors.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
