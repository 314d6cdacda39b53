/*
 * Holds only a nested Listener with one no-argument callback for showing the version.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

/**
 * 显示门锁当前固件版本
 */
public interface VersionDisplay {

    interface Listener {
        void showCurrentVersion();
    }
}
