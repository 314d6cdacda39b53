// Stand-in for the Danale camera SDK: a player whose current frame can be saved.
package com.danale.video.sdk.player;

public class DanalePlayer {
    /** Saves the current frame to path; the stand-in decodes no stream, so there is no frame and it answers false. */
    public boolean screenShot(String path, boolean withAudio, boolean keepRatio) {
        return false;
    }
}
