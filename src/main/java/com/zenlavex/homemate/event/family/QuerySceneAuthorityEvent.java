/*
 * Adds the AuthorityScene list from a scene-authority query to a base event that is passed to the
 * superclass constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 查询场景权限的结果
 */
public class QuerySceneAuthorityEvent extends BaseEvent {

    /**
     * Null until setAuthorityList is called; the getter returns the same list reference that was
     * set.
     */
    private List<AuthorityScene> authorityList;

    public QuerySceneAuthorityEvent(BaseEvent event) {
        super(event);
    }

    public List<AuthorityScene> getAuthorityList() {
        return authorityList;
    }

    public void setAuthorityList(List<AuthorityScene> authorityList) {
        this.authorityList = authorityList;
    }
}
