/*
 * Keeps one process-wide notifier that forwards a show-version request to a single registered
 * VersionDisplay.Listener. notifyShowVersion does nothing until setListener has been called with a
 * non-null listener.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.bo.Device;

/**
 * 通知显示当前版本的单例类
 */
public class BleStateNotifier {

    private static BleStateNotifier instance;
    private VersionDisplay.Listener listener;
    private Device device;

    private BleStateNotifier() {
    }

    public static synchronized BleStateNotifier getInstance() {
        if (instance == null) {
            synchronized (BleStateNotifier.class) {
                if (instance == null) {
                    instance = new BleStateNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Only one listener is held, so registering a new one replaces the previous one.
     */
    public void setListener(VersionDisplay.Listener listener) {
        this.listener = listener;
    }

    /**
     * 通知监听者显示当前版本
     */
    public void notifyShowVersion() {
        if (listener != null) {
            listener.showCurrentVersion();
        }
    }

    /**
     * 始终返回 false
     */
    public boolean isUpdating(Device device) {
        Device current = this.device;
        if (current != null && device.equals(current)) {
        }
        return false;
    }
}
