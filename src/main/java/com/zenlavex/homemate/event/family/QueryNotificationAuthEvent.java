/*
 * Carries a notification-authority query result: familyId and objId name what was queried, and
 * data holds the QueryNotificationData entries. All three are filled by setters after the base
 * event has gone to the superclass.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 查询通知权限的结果
 */
public class QueryNotificationAuthEvent extends BaseEvent {

    private String familyId;
    private String objId;
    /**
     * Null until setData is called; the getter returns the same list reference that was set.
     */
    private List<QueryNotificationData> data;

    public QueryNotificationAuthEvent(BaseEvent event) {
        super(event);
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public List<QueryNotificationData> getData() {
        return data;
    }

    public void setData(List<QueryNotificationData> data) {
        this.data = data;
    }
}
