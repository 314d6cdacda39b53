/*
 * Carries the result of a family-list query: the base event is passed to the superclass
 * constructor, then total, userId, type and familyList are filled in through the setters.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 查询家庭列表的结果
 */
public class QueryFamilyEvent extends BaseEvent {

    private int total;
    private String userId;
    private int type;
    /**
     * The setters store values as given with no checks, so total need not match familyList's size,
     * and familyList is null until it is set.
     */
    private List<Family> familyList;

    public QueryFamilyEvent(BaseEvent event) {
        super(event);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Family> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<Family> familyList) {
        this.familyList = familyList;
    }
}
