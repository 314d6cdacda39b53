// Stand-in for the Danale camera SDK: a player whose current frame can be saved (SPlayer is one).
package com.danale.video.sdk.player;

public interface DanalePlayer {
    /** Saves the current frame to path as a picture; false when there is no frame. */
    boolean screenShot(String path, boolean withAudio, boolean keepRatio);
}
