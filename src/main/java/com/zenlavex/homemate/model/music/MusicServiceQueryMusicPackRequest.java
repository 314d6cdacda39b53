/*
 * Requests the music-service packages of one type, with 0 meaning all, and parses the reply into a
 * List<Item>.
 */
package com.zenlavex.homemate.model.music;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.model.music.bo.Item;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询音乐服务的套餐列表
 */
public class MusicServiceQueryMusicPackRequest extends BaseHttpRequest<List<Item>> {
    private final int type;

    /**
     * @param type 套餐类型，0 为全部
     */
    public MusicServiceQueryMusicPackRequest(int type) {
        this.type = type;
    }

    @Override
    protected String path() {
        return "music/queryMusicPack";
    }

    @Override
    protected Bundle params() {
        return bundle("type", type);
    }

    @Override
    protected Type type() {
        // The anonymous TypeToken subclass keeps the generic List<Item> type, which List.class
        // would lose to erasure, so the parser can build Item elements.
        return new TypeToken<List<Item>>() {
        }.getType();
    }
}
