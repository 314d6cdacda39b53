/*
 * Looks up a hub's LAN address in the GatewayCache singleton; a null uid returns null without
 * consulting it.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;

import com.zenlavex.homemate.dao.GatewayCache;

/**
 * 主机的局域网信息
 */
public class BaseDataProvider {

    /**
     * 局域网搜索（UDP）得到的主机ip，没有时为null
     */
    public static String getLanIp(Context context, String uid) {
        return uid == null ? null : GatewayCache.getInstance().getIp(uid);
    }
}
