/*
 * Names what is loaded, either a family's server data or a hub's data, optionally limited to one
 * table, and builds the key under which its last update time is stored. The load type comes from
 * the uid, so server targets are exactly those with an empty uid.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 加载的对象：服务器上某家庭的数据（uid为""），或某主机的数据；可只加载其中一张表
 */
public class LoadTarget implements Serializable {
    public static final int TYPE_SERVER = 0;
    public static final int TYPE_HUB = 1;

    public String familyId;
    public String uid = "";
    public String tableName;
    public String deviceId;
    public int loadType;

    public static LoadTarget getServerTarget(String familyId) {
        return getHubSingleTableTarget(familyId, "", null);
    }

    public static LoadTarget getHubSingleTableTarget(String familyId, String uid, String tableName) {
        LoadTarget target = new LoadTarget();
        target.familyId = familyId;
        // A null uid becomes empty, so neither the key nor the type check sees null.
        target.uid = uid == null ? "" : uid;
        target.tableName = tableName;
        target.loadType = TextUtils.isEmpty(target.uid) ? TYPE_SERVER : TYPE_HUB;
        return target;
    }

    /** 保存该对象最新更新时间用的键 */
    public String getUpdateTimeKey() {
        // For example, family f1 with no uid and no table gives load_0_f1_, and with uid u1 and
        // table device it gives load_1_f1_u1_device.
        return "load_" + loadType + "_" + familyId + "_" + uid + (TextUtils.isEmpty(tableName) ? "" : "_" + tableName);
    }

    @Override
    public String toString() {
        return "LoadTarget{familyId=" + familyId + ",uid=" + uid + ",tableName=" + tableName + ",deviceId=" + deviceId
                + ",loadType=" + loadType + "}";
    }
}
