/*
 * A client for the cloud's custom-channel calls for one device: query all, query by channel
 * number, add, update and delete. Each call builds a one-off ChannelRequest that holds the path,
 * the Gson result type and key/value pairs. The request adds the session user id and chooses POST
 * except for the two query paths. queryChannels replaces the device's locally stored channels with
 * the server list. Add and update post a "customChannel" view event, while queryChannel and delete
 * change no local data.
 */
package com.zenlavex.homemate.model.channel;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.dao.ValueUtil;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.session.SessionUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 遥控设备（机顶盒）的常用频道接口；查询到的频道列表存入本地（ValueUtil）
 */
public class CustomChannelApi {

    /**
     * 查询设备的全部常用频道，结果保存后回调
     */
    public void queryChannels(final String deviceId, HttpCallBack<List<CustomChannel>> callBack) {
        new ChannelRequest<List<CustomChannel>>("customChannel/query", CHANNEL_LIST, callBack, "deviceId", deviceId) {
            @Override
            protected void onCallbackResponse(HttpResult<List<CustomChannel>> httpResult) {
                // A null result or null data leaves the stored channels as they are. An empty list
                // still clears them: data [] deletes every row for deviceId, and saveAll then adds
                // nothing.
                if (httpResult != null && httpResult.getData() != null) {
                    // 以服务器的列表替换本地该设备的频道
                    ValueUtil.getInstance().deleteWhere("deviceId = ?", new String[]{deviceId});
                    ValueUtil.getInstance().saveAll(httpResult.getData());
                    ViewEvent.postViewEvent("customChannel");
                }
            }
        }.request();
    }

    /**
     * 按频道号查询频道（取频道名称）
     */
    public void queryChannel(String channel, HttpCallBack<List<CustomChannel>> callBack) {
        // The diamond takes T as List<CustomChannel> from the callback, matching CHANNEL_LIST.
        new ChannelRequest<>("customChannel/queryByChannel", CHANNEL_LIST, callBack, "channel", channel).request();
    }

    public void addChannel(CustomChannel channel, HttpCallBack<CustomChannel> callBack) {
        save("customChannel/add", channel, callBack);
    }

    public void updateChannel(CustomChannel channel, HttpCallBack<CustomChannel> callBack) {
        save("customChannel/update", channel, callBack);
    }

    public void deleteChannel(String customChannelId, HttpCallBack<CustomChannel> callBack) {
        // The reply is parsed as a single CustomChannel, and no local rows or view events are
        // touched here.
        new ChannelRequest<CustomChannel>("customChannel/delete", CustomChannel.class, callBack,
                "customChannelId", customChannelId).request();
    }

    private void save(String path, final CustomChannel channel, HttpCallBack<CustomChannel> callBack) {
        // Add and update send the same four fields taken from the channel object, so update relies
        // on getCustomChannelId naming the stored row.
        new ChannelRequest<CustomChannel>(path, CustomChannel.class, callBack, "customChannelId", channel.getCustomChannelId(),
                "deviceId", channel.getDeviceId(), "channel", channel.getChannel(), "channelName", channel.getChannelName()) {
            @Override
            protected void onCallbackResponse(HttpResult<CustomChannel> httpResult) {
                // The view event is posted for any non-null result; success is not checked here.
                if (httpResult != null) {
                    ViewEvent.postViewEvent("customChannel");
                }
            }
        }.request();
    }

    /**
     * Gson cannot be given List<CustomChannel>.class because of type erasure, so TypeToken
     * captures the full generic type.
     */
    private static final Type CHANNEL_LIST = new TypeToken<List<CustomChannel>>() {
    }.getType();

    /**
     * 频道接口的一次请求
     */
    private static class ChannelRequest<T> extends BaseHttpRequest<T> {
        private final String path;
        private final Type type;
        /**
         * The keys and values alternate, as passed to the constructor, and are turned into a
         * Bundle by bundle(params).
         */
        private final Object[] params;

        ChannelRequest(String path, Type type, HttpCallBack<T> callBack, Object... params) {
            this.path = path;
            this.type = type;
            this.params = params;
            setHttpCallBack(callBack);
        }

        @Override
        protected String host() {
            return HOST_CLOUD;
        }

        @Override
        protected boolean isPost() {
            // "customChannel/query" and "customChannel/queryByChannel" give false, so they are not
            // sent as POST; "customChannel/add", "update" and "delete" give true.
            return !path.endsWith("query") && !path.endsWith("queryByChannel");
        }

        @Override
        protected String path() {
            return path;
        }

        @Override
        protected Bundle params() {
            Bundle bundle = bundle(params);
            // userId is put after the caller's pairs, so it replaces any "userId" among them.
            bundle.putString("userId", SessionUtil.getUserId(ViHomeApplication.getAppContext()));
            return bundle;
        }

        @Override
        protected Type type() {
            return type;
        }
    }
}
