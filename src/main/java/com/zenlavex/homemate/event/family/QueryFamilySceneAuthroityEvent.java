/*
 * Adds the AuthorityScene list from a family scene-authority query to a base event that is passed
 * to the superclass constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 查询家庭场景权限的结果
 */
public class QueryFamilySceneAuthroityEvent extends BaseEvent {

    /**
     * Null until setAuthorityScenes is called; the getter returns the same list reference that was
     * set.
     */
    private List<AuthorityScene> authorityScenes;

    public QueryFamilySceneAuthroityEvent(BaseEvent event) {
        super(event);
    }

    public List<AuthorityScene> getAuthorityScenes() {
        return authorityScenes;
    }

    public void setAuthorityScenes(List<AuthorityScene> authorityScenes) {
        this.authorityScenes = authorityScenes;
    }
}
