/*
 * Requests a MagicToken over HTTP from the cloud host's "oauth/token" path. The parameters are the
 * channel id and the current session user id. request(callBack) sets the callback before sending,
 * so it is in place before any reply arrives.
 */
package com.zenlavex.homemate.model.channel;

import android.os.Bundle;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.session.SessionUtil;

import java.lang.reflect.Type;

/**
 * 按渠道号获取访问服务接口用的 token
 */
public class ChannelTokenRequest extends BaseHttpRequest<MagicToken> {
    private final String channelId;

    public ChannelTokenRequest(String channelId) {
        this.channelId = channelId;
    }

    public void request(HttpCallBack<MagicToken> callBack) {
        setHttpCallBack(callBack);
        request();
    }

    @Override
    protected String host() {
        return HOST_CLOUD;
    }

    @Override
    protected String path() {
        return "oauth/token";
    }

    @Override
    protected Bundle params() {
        // The user id is read each time params is built, so the request uses whoever is logged in
        // when it is sent.
        return bundle("channelId", channelId, "userId", SessionUtil.getUserId(ViHomeApplication.getAppContext()));
    }

    @Override
    protected Type type() {
        return MagicToken.class;
    }
}
