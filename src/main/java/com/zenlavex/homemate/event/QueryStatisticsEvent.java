/*
 * Reply to a table statistics query: uid, cmd, serial and result go to BaseEvent, while userName
 * and the map of per-table statistics stay here as passed.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.TableLoadStatistics;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 查询各表数据量的结果
 */
public class QueryStatisticsEvent extends BaseEvent {

    private String userName;
    /**
     * Because it is a ConcurrentHashMap, it can be read while another thread writes to it without
     * throwing ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, TableLoadStatistics> statistics;

    public QueryStatisticsEvent(String uid, String userName, int cmd, long serial, int result, ConcurrentHashMap<String, TableLoadStatistics> statistics) {
        super(cmd, serial, uid, result);
        this.userName = userName;
        this.statistics = statistics;
    }

    public String getUserName() {
        return userName;
    }

    public ConcurrentHashMap<String, TableLoadStatistics> getStatistics() {
        return statistics;
    }
}
