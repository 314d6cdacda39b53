/*
 * Builds on an existing BaseEvent through super(event) and attaches the untyped cache data list as
 * passed.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 配电箱缓存数据的结果
 */
public class DistributionBoxCacheDataEvent extends BaseEvent {

    private List cacheData;

    public DistributionBoxCacheDataEvent(BaseEvent event, List cacheData) {
        super(event);
        this.cacheData = cacheData;
    }

    public List getCacheData() {
        return cacheData;
    }
}
