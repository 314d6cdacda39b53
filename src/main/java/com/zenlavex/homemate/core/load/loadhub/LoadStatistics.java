/*
 * Collects the state of one load for a device or the server: the per-table statistics map, the
 * read request ids sent, the newest update time seen across pages, and the values used for
 * timeouts. Until setTableStatistics is called the map is null, and the queries treat that as
 * unknown: isAllTableLoaded is false and isTableLoaded is false for any table. Once the map is
 * set, a table missing from it counts as loaded.
 */
package com.zenlavex.homemate.core.load.loadhub;

import com.zenlavex.homemate.core.load.LoadState;
import com.zenlavex.homemate.core.load.TableLoadStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个设备（或服务器）一次加载的统计：各表的加载状态、读表请求和最新更新时间
 */
public class LoadStatistics {
    /** 本次加载带给服务器的更新时间（秒） */
    public volatile long lastUpdateTime;
    /** 整体超时消息的what */
    public volatile int requestId;
    public volatile long startTime;
    /**
     * Null until the table list is known; every query reads it.
     */
    private volatile ConcurrentHashMap<String, TableLoadStatistics> tableStatistics;
    private volatile long latestUpdateTime;
    private final List<Long> readRequestIds = new CopyOnWriteArrayList<>();

    public void setTableStatistics(ConcurrentHashMap<String, TableLoadStatistics> tableStatistics) {
        // A null map is replaced by an empty one, which makes isAllTableLoaded true and makes
        // every table count as loaded.
        this.tableStatistics = tableStatistics == null ? new ConcurrentHashMap<String, TableLoadStatistics>() : tableStatistics;
    }

    public TableLoadStatistics getTableStatistics(String tableName) {
        return tableStatistics == null || tableName == null ? null : tableStatistics.get(tableName);
    }

    public List<String> getTableNames() {
        return tableStatistics == null ? new ArrayList<String>() : new ArrayList<>(tableStatistics.keySet());
    }

    /** 表的统计还没有返回时为false */
    public boolean isAllTableLoaded() {
        // Null means the table list has not arrived yet.
        if (tableStatistics == null) {
            return false;
        }
        for (TableLoadStatistics statistics : tableStatistics.values()) {
            if (!statistics.isTableLoadFinish()) {
                return false;
            }
        }
        return true;
    }

    public boolean isTableLoaded(String tableName) {
        TableLoadStatistics statistics = getTableStatistics(tableName);
        // For a table not in the map, the answer is loaded if the table list is known and not
        // loaded otherwise.
        return statistics == null ? tableStatistics != null : statistics.isTableLoadFinish();
    }

    public List<String> getUnloadedTables() {
        List<String> tables = new ArrayList<>();
        if (tableStatistics != null) {
            for (Map.Entry<String, TableLoadStatistics> entry : tableStatistics.entrySet()) {
                if (!entry.getValue().isTableLoadFinish()) {
                    tables.add(entry.getKey());
                }
            }
        }
        return tables;
    }

    public String nextUnstartedTable() {
        if (tableStatistics != null) {
            for (Map.Entry<String, TableLoadStatistics> entry : tableStatistics.entrySet()) {
                // Returns the first UNSTART table in map order; ConcurrentHashMap keeps no fixed
                // order, so which table comes first is not defined.
                if (entry.getValue().loadState == LoadState.UNSTART) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public synchronized void updateLatestUpdateTime(long updateTime) {
        // Keeps the maximum; synchronized so two page handlers comparing and setting at once
        // cannot lose the larger value. For example, 100 then 90 leaves 100.
        if (updateTime > latestUpdateTime) {
            latestUpdateTime = updateTime;
        }
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public void addReadRequestId(long requestId) {
        readRequestIds.add(requestId);
    }

    public List<Long> getReadRequestIds() {
        // Returns a copy, so callers can iterate while ids are still being added.
        return new ArrayList<>(readRequestIds);
    }

    public void clear() {
        // Empties the map in place, so the map stays set and isAllTableLoaded then reports true;
        // latestUpdateTime is left as it is.
        if (tableStatistics != null) {
            tableStatistics.clear();
        }
        readRequestIds.clear();
    }

    @Override
    public String toString() {
        return "LoadStatistics{requestId=" + requestId + ",lastUpdateTime=" + lastUpdateTime + ",latestUpdateTime="
                + latestUpdateTime + ",tables=" + tableStatistics + "}";
    }
}
