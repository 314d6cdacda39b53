/*
 * Immutable request to open the data-loading screen; unlike the result events it does not extend
 * BaseEvent, and its three values are fixed at construction.
 */
package com.zenlavex.homemate.event.main;

/**
 * 请求打开数据读取界面：uid 为要读取的主机或服务器，toMain 为读取后是否回到主界面，loadType 为读取类型。
 */
public class LoadDataEvent {
    private final String uid;
    private final boolean toMain;
    private final int loadType;

    public LoadDataEvent(String uid, boolean toMain, int loadType) {
        this.uid = uid;
        this.toMain = toMain;
        this.loadType = loadType;
    }

    public String getUid() {
        return uid;
    }

    public boolean isToMain() {
        return toMain;
    }

    public int getLoadType() {
        return loadType;
    }
}
