/*
 * Carries what one load needs: the target, the update time to load from, the request config, the
 * reply serial that caused the load, and the user. Both factory paths read the stored update time
 * under the target's key and set a remote-only request config. A target never loaded before gets
 * whatever TableUpdateTimeStore returns for a missing key.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import com.zenlavex.homemate.core.load.table.TableUpdateTimeStore;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 一次加载的参数
 */
public class LoadParam {
    public LoadTarget loadTarget;
    /** 加载从这个更新时间（秒）之后的数据，-1表示用保存的该uid的更新时间 */
    public long lastUpdateTime = -1;
    public RequestConfig requestConfig;
    /** 引起这次加载的应答流水号，0表示没有 */
    public long serial;
    public String userId;

    /** 从服务器加载家庭的全部数据 */
    public static LoadParam getLoadServerParam(Context context, String userId, String familyId) {
        LoadParam param = new LoadParam();
        param.userId = userId;
        param.loadTarget = LoadTarget.getServerTarget(familyId);
        // Read under the target's key, which has no table part for a full server target.
        param.lastUpdateTime = TableUpdateTimeStore.getUpdateTime(context, param.loadTarget.getUpdateTimeKey());
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        return param;
    }

    /** 从服务器加载家庭的一张表 */
    public static LoadParam getLoadFamilySingleTableParam(Context context, String familyId, String tableName) {
        // Reuses the device variant with no device and an empty uid, which makes this a server
        // target for one table.
        return getLoadDeviceSingleTableParam(context, familyId, null, tableName, "");
    }

    /** 加载某主机（uid）下某设备的一张表 */
    public static LoadParam getLoadDeviceSingleTableParam(Context context, String familyId, String deviceId, String tableName, String uid) {
        LoadParam param = new LoadParam();
        // A null or empty uid gives a server target; a non-empty uid gives a hub target.
        param.loadTarget = LoadTarget.getHubSingleTableTarget(familyId, uid, tableName);
        param.loadTarget.deviceId = deviceId;
        param.lastUpdateTime = TableUpdateTimeStore.getUpdateTime(context, param.loadTarget.getUpdateTimeKey());
        param.requestConfig = RequestConfig.getOnlyRemoteConfig();
        return param;
    }

    @Override
    public String toString() {
        return "LoadParam{" + loadTarget + ",lastUpdateTime=" + lastUpdateTime + ",serial=" + serial + "}";
    }
}
