/*
 * Gives one shared object whose cloud connection check is answered by the ConnectionManager
 * singleton.
 */
package com.zenlavex.homemate.core.network;

import com.zenlavex.homemate.core.connection.ConnectionManager;

/**
 * 云端（服务器）连接的状态
 */
public class CloudConnectionManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CloudConnectionManager INSTANCE = new CloudConnectionManager();

    public static CloudConnectionManager getInstance() {
        return INSTANCE;
    }

    /** 与服务器的连接可用且会话已建立 */
    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnected();
    }
}
