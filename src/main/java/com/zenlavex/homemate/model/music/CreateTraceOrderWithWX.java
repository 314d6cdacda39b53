/*
 * Builds a POST request asking the server to create a WeChat payment order for one music-service
 * package, identified by itemId, for a device uid with the caller's session and access token. All
 * four parameters are fixed at construction, and type() tells the base request to parse the reply
 * into a WeChatOrder.
 */
package com.zenlavex.homemate.model.music;

import android.os.Bundle;

import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;

import java.lang.reflect.Type;

/**
 * 为音乐服务套餐创建微信支付订单；成功时应答原文即订单（WeChatOrder）
 */
public class CreateTraceOrderWithWX extends BaseHttpRequest<WeChatOrder> {
    private final String itemId;
    private final String uid;
    private final String sessionId;
    private final String accessToken;

    public CreateTraceOrderWithWX(String itemId, String uid, String sessionId, String accessToken) {
        this.itemId = itemId;
        this.uid = uid;
        this.sessionId = sessionId;
        this.accessToken = accessToken;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String path() {
        return "pay/createTradeOrderWithWX";
    }

    @Override
    protected Bundle params() {
        return bundle("itemId", itemId, "uid", uid, "sessionId", sessionId, "accessToken", accessToken);
    }

    @Override
    protected Type type() {
        // A plain class literal is enough because WeChatOrder is not generic, unlike the list
        // requests that need a TypeToken.
        return WeChatOrder.class;
    }
}
