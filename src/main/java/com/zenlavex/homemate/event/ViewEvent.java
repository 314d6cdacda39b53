/*
 * Message with public fields, posted on the default EventBus to ask screens to refresh after local
 * data changes; it does not extend BaseEvent.
 */
package com.zenlavex.homemate.event;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 本地数据变化后通知界面刷新。tableNames 为变化的表；loadDataType 10 表示数据读取/修改完成，
 * 11 表示只需重绘当前列表。
 */
public class ViewEvent {
    public String uid;
    public int loadDataType;
    public List<String> tableNames;
    public int result;

    public ViewEvent(String uid, int loadDataType, List<String> tableNames, int result) {
        this.uid = uid;
        this.loadDataType = loadDataType;
        this.tableNames = tableNames;
        this.result = result;
    }

    /**
     * 通知界面某张表的数据已在本地改变
     */
    public static void postViewEvent(String tableName) {
        // The helper wraps the single table name in a new list, leaves uid null and result 0, and
        // uses loadDataType 10.
        List<String> tableNames = new ArrayList<>();
        tableNames.add(tableName);
        EventBus.getDefault().post(new ViewEvent(null, 10, tableNames, 0));
    }

    @Override
    public String toString() {
        // Prints every field and shows null for an absent uid or tableNames.
        return "ViewEvent{uid='" + uid + "', loadDataType=" + loadDataType + ", tableNames=" + tableNames
                + ", result=" + result + "}";
    }
}
