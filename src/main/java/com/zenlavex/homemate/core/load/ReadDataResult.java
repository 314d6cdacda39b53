/*
 * Holds one page of a table read reply along with its paging data, so callers can tell which page
 * they have, out of how many, and the newest update time in it.
 */
package com.zenlavex.homemate.core.load;

import java.util.List;

/**
 * 读表（cmd 4）一页的结果
 */
public class ReadDataResult {
    public int cmd;
    public int result;
    public long serial;
    public String uid;
    public String tableName;
    /** all、add、modify或delete，表示datas来自哪个列表 */
    public String dataType;
    /** 本页数据中最新的更新时间（秒） */
    public long latestTableUpdateTime;
    /** 总页数，-1表示应答中没有 */
    public int tPage = -1;
    /** 本页页码，从1开始 */
    public int pageIndex;
    public List datas;

    @Override
    public String toString() {
        return "ReadDataResult{uid=" + uid + ",tableName=" + tableName + ",result=" + result + ",serial=" + serial
                + ",pageIndex=" + pageIndex + "/" + tPage + ",dataType=" + dataType
                + ",size=" + (datas == null ? 0 : datas.size()) + ",latestTableUpdateTime=" + latestTableUpdateTime + "}";
    }
}
