/*
 * Queries the music-service status for a device uid together with the logged-in user's id and
 * parses the reply into a list of MusicStatus. Each reply with data is handed to
 * MusicStatusQuery.save, so later checks can read the cached status without another request.
 */
package com.zenlavex.homemate.model.music;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.session.SessionUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询 MixPad 的音乐服务状态，结果同时存入 MusicStatusQuery
 */
public class MusicServiceStatusQueryRequest extends BaseHttpRequest<List<MusicStatus>> {
    private final String uid;

    public MusicServiceStatusQueryRequest(String uid) {
        this.uid = uid;
    }

    @Override
    protected void onCallbackResponse(HttpResult<List<MusicStatus>> httpResult) {
        if (httpResult != null) {
            // getData() may be null or hold null entries; save skips both, so a reply without data
            // leaves earlier cached entries as they were.
            MusicStatusQuery.save(httpResult.getData());
        }
    }

    @Override
    protected String path() {
        return "music/queryServiceStatus";
    }

    @Override
    protected Bundle params() {
        // The user id is read from the session each time params() runs rather than stored at
        // construction.
        return bundle("uid", uid, "userId", SessionUtil.getUserId(ViHomeApplication.getAppContext()));
    }

    @Override
    protected Type type() {
        return new TypeToken<List<MusicStatus>>() {
        }.getType();
    }
}
