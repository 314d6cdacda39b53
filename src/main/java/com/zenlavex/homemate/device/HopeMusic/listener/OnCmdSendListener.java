/*
 * Callback through which a popup hands a finished HopeCmd to the code that sends it.
 */
package com.zenlavex.homemate.device.HopeMusic.listener;

import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;

public interface OnCmdSendListener {
    void sendCmd(HopeCmd cmd);
}
