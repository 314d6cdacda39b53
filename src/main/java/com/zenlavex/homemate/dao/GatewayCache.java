/*
 * Gives database access to gateway rows keyed on uid and also keeps an in-memory map of LAN IPs
 * found by discovery. The rows persist; the IPs live only in this singleton for the life of the
 * process.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Gateway;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主机信息（gateway表），以及局域网搜索到的主机ip
 */
public class GatewayCache extends BaseDao<Gateway> {
    private static GatewayCache instance;

    public GatewayCache() {
        tableName = "gateway";
    }

    public static synchronized GatewayCache getInstance() {
        if (instance == null) {
            instance = new GatewayCache();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Gateway bo) {
        return toValues(bo);
    }

    @Override
    public Gateway parseCursor(Cursor cursor) {
        return fromCursor(cursor, Gateway.class);
    }

    @Override
    public void save(Gateway bo) {
        saveOrUpdateWhere(bo, "uid = ?", keyArgs(bo, "uid"));
    }

    /**
     * ConcurrentHashMap allows reads and writes from different threads. It rejects null keys and
     * values, so saveIp and getIp check for them first.
     */
    private final Map<String, String> ips = new ConcurrentHashMap<>();

    public Gateway getGateway(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return findFirst("delFlag = 0 and uid = ?", new String[]{uid});
    }

    /**
     * 记录局域网搜索到的主机ip
     */
    public void saveIp(String uid, String ip) {
        if (!TextUtils.isEmpty(uid)) {
            // An empty ip removes the entry, and getIp then returns null for that host.
            if (TextUtils.isEmpty(ip)) {
                ips.remove(uid);
            } else {
                ips.put(uid, ip);
            }
        }
    }

    /**
     * 主机的局域网ip，未知时为null
     */
    public String getIp(String uid) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return uid == null ? null : ips.get(uid);
    }
}
