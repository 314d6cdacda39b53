/*
 * Result event for one page of a paged WiFi device data read; every field is set once in the
 * constructor and has only a getter, so the event does not change after creation.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * WiFi 设备数据分页读取的结果
 */
public class QueryWifiDeviceDataEvent extends BaseEvent {

    private String userId;
    /**
     * tPage and pageIndex are stored exactly as passed, with no check of their range or of how the
     * two relate.
     */
    private int tPage;
    private int pageIndex;
    private long lastTableUpdateTime;
    private List<String> tableNameList;

    public QueryWifiDeviceDataEvent(int cmd, long serial, int result, String userId, int tPage, int pageIndex, long lastTableUpdateTime, List<String> tableNameList) {
        super(cmd, serial, result);
        this.userId = userId;
        this.tPage = tPage;
        this.pageIndex = pageIndex;
        this.lastTableUpdateTime = lastTableUpdateTime;
        this.tableNameList = tableNameList;
    }

    public String getUserId() {
        return userId;
    }

    public int getTPage() {
        return tPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public long getLastTableUpdateTime() {
        return lastTableUpdateTime;
    }

    public List<String> getTableNameList() {
        return tableNameList;
    }
}
