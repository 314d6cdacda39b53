/*
 * Keeps the newest update time (seconds) for each load key in LoadTimeStore, and lets a save only
 * move a key's time forward.
 */
package com.zenlavex.homemate.core.load.table;

import android.content.Context;

import com.zenlavex.homemate.data.LoadTimeStore;

/**
 * 按加载对象的键（LoadTarget.getUpdateTimeKey）保存最新更新时间（秒）
 */
public class TableUpdateTimeStore {

    public static long getUpdateTime(Context context, String key) {
        return LoadTimeStore.getUpdateTime(context, key);
    }

    public static void saveUpdateTime(Context context, String key, long updateTime) {
        // Equal or older times are dropped: saving 100 after 120 keeps 120, and saving 0 never
        // clears a value.
        if (updateTime > getUpdateTime(context, key)) {
            LoadTimeStore.saveUpdateTime(context, key, updateTime);
        }
    }
}
