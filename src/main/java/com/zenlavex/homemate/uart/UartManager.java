package com.zenlavex.homemate.uart;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 手机与门锁之间蓝牙串口（UART）连接的状态，按门锁的蓝牙地址记录。
 * 蓝牙连接层在连上、串口就绪、断开时调用setState。
 */
public class UartManager {
    public static final int STATE_DISCONNECTED = 0;
    /** 蓝牙已连接，串口还没就绪 */
    public static final int STATE_BLE_CONNECTED = 1;
    /** 串口就绪，可以收发命令 */
    public static final int STATE_READY = 2;
    private static final UartManager INSTANCE = new UartManager();
    private final ConcurrentHashMap<String, Integer> states = new ConcurrentHashMap<>();

    public static UartManager getInstance() {
        return INSTANCE;
    }

    public void setState(String blueExtAddr, int state) {
        if (!TextUtils.isEmpty(blueExtAddr)) {
            states.put(blueExtAddr.toUpperCase(), state);
        }
    }

    private int getState(String blueExtAddr) {
        Integer state = TextUtils.isEmpty(blueExtAddr) ? null : states.get(blueExtAddr.toUpperCase());
        return state == null ? STATE_DISCONNECTED : state;
    }

    /** 串口就绪 */
    public boolean isConnected(String blueExtAddr) {
        return getState(blueExtAddr) == STATE_READY;
    }

    /** 蓝牙已连接（串口不一定就绪） */
    public boolean isBleConnected(String blueExtAddr) {
        return getState(blueExtAddr) >= STATE_BLE_CONNECTED;
    }
}
