/*
 * Adds the FamilyMember list from a family-members query to a base event that is passed to the
 * superclass constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 查询家庭成员的结果
 */
public class QueryFamilyUsersEvent extends BaseEvent {

    /**
     * Null until setFamilyUsersList is called; the getter returns the same list reference that was
     * set.
     */
    private List<FamilyMember> familyUsersList;

    public QueryFamilyUsersEvent(BaseEvent event) {
        super(event);
    }

    public List<FamilyMember> getFamilyUsersList() {
        return familyUsersList;
    }

    public void setFamilyUsersList(List<FamilyMember> familyUsersList) {
        this.familyUsersList = familyUsersList;
    }
}
