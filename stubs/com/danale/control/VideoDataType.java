// Stand-in for the Danale camera SDK: where a player takes its video from.
package com.danale.control;

public enum VideoDataType {
    ONLINE_IPC, CLOUD
}
