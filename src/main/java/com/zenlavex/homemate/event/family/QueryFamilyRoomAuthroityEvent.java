/*
 * Adds the AuthorityRoom list from a family room-authority query to a base event that is passed to
 * the superclass constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 查询家庭房间权限的结果
 */
public class QueryFamilyRoomAuthroityEvent extends BaseEvent {

    /**
     * Null until setAuthorityRooms is called; the getter returns the same list reference that was
     * set.
     */
    private List<AuthorityRoom> authorityRooms;

    public QueryFamilyRoomAuthroityEvent(BaseEvent event) {
        super(event);
    }

    public List<AuthorityRoom> getAuthorityRooms() {
        return authorityRooms;
    }

    public void setAuthorityRooms(List<AuthorityRoom> authorityRooms) {
        this.authorityRooms = authorityRooms;
    }
}
