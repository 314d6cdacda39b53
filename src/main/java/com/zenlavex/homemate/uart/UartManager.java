/*
 * Reports whether the UART link to a lock can carry commands. Here that means the lock's Bluetooth
 * link is up, according to SmartLockBleManager.
 */
package com.zenlavex.homemate.uart;

import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;

/**
 * 手机与门锁之间蓝牙串口（UART）连接的状态，按门锁的蓝牙地址查询。串口建立在蓝牙连接上，
 * 连接由SmartLockBleManager管理，连上即可收发命令。
 */
public class UartManager {
    private static final UartManager INSTANCE = new UartManager();

    public static UartManager getInstance() {
        return INSTANCE;
    }

    /** 与该门锁的串口可以收发命令 */
    public boolean isConnected(String blueExtAddr) {
        return isBleConnected(blueExtAddr);
    }

    /** 与该门锁的蓝牙已连接 */
    public boolean isBleConnected(String blueExtAddr) {
        // Checks the address both as given and upper-cased, so either spelling matches. A null
        // address gives false.
        return blueExtAddr != null && (SmartLockBleManager.getInstance().isConnected(blueExtAddr)
                || SmartLockBleManager.getInstance().isConnected(blueExtAddr.toUpperCase()));
    }
}
