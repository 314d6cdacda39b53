// Stand-in for the Danale camera SDK: the states a video, audio, talk, capture or record stream reports.
package com.danale.player.listener;

public enum MediaState {
    STARTED, START_FAIL, RUNNING, TIME_OUT, STOPPED
}
