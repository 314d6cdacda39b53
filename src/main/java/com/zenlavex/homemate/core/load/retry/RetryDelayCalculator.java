/*
 * Works out how long to wait before reloading a table after pages went missing, and stores one
 * page of table data. save writes the page through DataManager and then records the page's newest
 * update time under the hub single-table target key. TableUpdateTimeStore only ever raises that
 * time.
 */
package com.zenlavex.homemate.core.load.retry;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.TimeoutCalculator;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.core.load.table.TableUpdateTimeStore;
import com.zenlavex.homemate.dao.DataManager;

import java.util.List;

/**
 * 读表时的两件事：保存读到的一页数据（返回其中最新的更新时间），以及计算丢页后重新读取前的等待时间
 */
public class RetryDelayCalculator {
    /**
     * Base wait, passed through TimeoutCalculator before the per-page part is added.
     */
    private static final int BASE_DELAY_MS = 3000;
    /**
     * Extra wait per expected page, counting at least one page.
     */
    private static final int PAGE_DELAY_MS = 300;
    /**
     * Upper bound applied after every addition, including the extra second for a non-empty uid.
     */
    private static final int MAX_DELAY_MS = 15000;

    /**
     * @param retryCount 0表示一页都没有读到（马上重读整张表），否则是等待剩余的页
     */
    public static long getDelay(Context context, String uid, int retryCount, int totalPage) {
        // Nothing arrived, so the whole table is read again after a fixed second, and page count
        // and uid are ignored.
        if (retryCount == 0) {
            return 1000;
        }
        // The page part for totalPage 4 is 300 * 4 = 1200; for 0 or a negative count, max() makes
        // it 300.
        long delay = TimeoutCalculator.getTimeout(context, BASE_DELAY_MS) + (long) PAGE_DELAY_MS * Math.max(totalPage, 1);
        // 服务器转发的主机数据比服务器自己的数据慢
        if (!TextUtils.isEmpty(uid)) {
            delay += 1000;
        }
        // With a large totalPage, 50 pages give 15000 from the page part alone, so the result is
        // pinned at MAX_DELAY_MS.
        return Math.min(delay, MAX_DELAY_MS);
    }

    /**
     * 保存一页表数据，记录该表的更新时间
     *
     * @return 这页数据中最新的更新时间（秒），没有数据时为0
     */
    public static long save(Context context, String uid, String tableName, List datas) {
        if (datas == null || datas.isEmpty() || TextUtils.isEmpty(tableName)) {
            return 0;
        }
        // Stays 0 if no element is a BaseBo, since non-BaseBo elements add nothing to the maximum.
        long latest = 0;
        for (Object data : datas) {
            if (data instanceof BaseBo) {
                latest = Math.max(latest, ((BaseBo) data).getUpdateTime());
            }
        }
        // The update time is recorded only after a successful save, so a failed write leaves the
        // stored time unchanged and the table is not marked as loaded up to latest.
        try {
            DataManager.saveTableData(tableName, datas);
        } catch (Exception e) {
            AppLogger.database().exception(e);
            return 0;
        }
        // The family comes from the loading family for this uid, so the key matches the one the
        // loader reads back.
        LoadTarget target = LoadTarget.getHubSingleTableTarget(LoadManager.getLoadingFamilyId(uid), uid, tableName);
        TableUpdateTimeStore.saveUpdateTime(context, target.getUpdateTimeKey(), latest);
        return latest;
    }
}
