/*
 * Event telling the magic cube screen to refresh; its type says why, TYPE_LOGOUT meaning logout.
 */
package com.zenlavex.homemate.device.magiccube;

/**
 * 通知魔方界面刷新，type 1 表示账号已退出
 */
public class MagicCubeEvent {
    public static final int TYPE_LOGOUT = 1;
    private final int type;

    public MagicCubeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
