/*
 * Turns the JSON string carried back when a push notification is tapped into an InfoPushMsg
 * through the shared event parser, and returns null instead of throwing when the text is empty or
 * cannot be parsed.
 */
package com.zenlavex.homemate.push.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * 解析通知点击时带回的推送内容（json），格式与服务器的信息推送相同
 */
public class FcmPushParser {
    private static final FcmPushParser INSTANCE = new FcmPushParser();

    private FcmPushParser() {
    }

    public static FcmPushParser getInstance() {
        return INSTANCE;
    }

    /**
     * @return 解析出的推送，内容为空或格式不对时为 null
     */
    public InfoPushMsg parse(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return EventDataParser.parseInfoPush(context, new JSONObject(data));
        } catch (Exception e) {
            // Any failure, whether malformed JSON or an exception from parseInfoPush, is logged
            // with the raw data and swallowed.
            AppLogger.push().error("Can not parse push data:" + data + "," + e);
            return null;
        }
    }
}
