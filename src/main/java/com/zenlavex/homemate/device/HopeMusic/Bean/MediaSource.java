/*
 * Converts between screen source indexes and protocol source codes in both directions, falling
 * back to index 0 for anything unknown.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * 音源：界面上的序号与设备协议中的音源编码
 */
public class MediaSource {
    /**
     * 序号 0..3 依次为本地、U 盘、蓝牙、AUX
     */
    private static final int[] CODES = {1, 2, 4, 8};

    /**
     * 越界的序号按本地音源处理
     */
    public static int code(int index) {
        return index >= 0 && index < CODES.length ? CODES[index] : CODES[0];
    }

    /**
     * 编码对应的序号，未知编码为 0
     */
    public static int index(int code) {
        // Linear search over the four codes; e.g. code 4 gives index 2, and code 3 gives 0.
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                return i;
            }
        }
        return 0;
    }
}
