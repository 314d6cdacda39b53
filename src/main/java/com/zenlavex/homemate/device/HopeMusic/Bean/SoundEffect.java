/*
 * Maps a screen effect index to its protocol code. The codes equal the indexes, so only
 * out-of-range input changes, e.g. 7 becomes 0.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * 音效：界面上的序号与设备协议中的音效编码
 */
public class SoundEffect {
    /**
     * 序号 0..5 依次为标准、流行、摇滚、爵士、古典、乡村
     */
    private static final int[] CODES = {0, 1, 2, 3, 4, 5};

    /**
     * 越界的序号按标准音效处理
     */
    public static int code(int index) {
        return index >= 0 && index < CODES.length ? CODES[index] : CODES[0];
    }
}
