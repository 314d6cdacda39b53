/*
 * Sends command 55 to add a timing built from the Timing object plus uid and userName. On success
 * it saves the timing parsed from the reply, posts a "timing" view event and returns the new
 * timingId through onResult. TimingModifyRequest also uses timingPayload.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;

import org.json.JSONObject;

/**
 * 添加定时，成功时把服务器返回的定时存入本地
 */
public abstract class TimingAddRequest extends CommandRequest {
    private String uid;

    public TimingAddRequest(Context context) {
        super(55);
    }

    public void request(String uid, String userName, Timing timing) {
        this.uid = uid;
        send(timingPayload(uid, userName, timing));
    }

    static JSONObject timingPayload(String uid, String userName, Timing timing) {
        Object json = toJson(timing);
        // If toJson does not return a JSONObject, the payload starts empty, so only uid and
        // userName are sent.
        JSONObject payload = json instanceof JSONObject ? (JSONObject) json : new JSONObject();
        try {
            // Put last, so these values replace any uid or userName taken from the Timing.
            payload.put("uid", uid);
            payload.put("userName", userName);
        } catch (Exception e) {
            AppLogger.timing().error(e);
        }
        return payload;
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // Stays "" on a failed reply, when parsing returns null, or when parsing or saving throws.
        String timingId = "";
        if (event.isSuccess()) {
            try {
                Timing timing = EventDataParser.parseTiming(data(event));
                if (timing != null) {
                    timingId = timing.getTimingId();
                    TimingDao.getInstance().save(timing);
                    ViewEvent.postViewEvent("timing");
                }
            } catch (Exception e) {
                AppLogger.timing().error(e);
            }
        }
        onResult(uid, event.getSerial(), event.getResult(), timingId);
        return event;
    }

    /**
     * @param targetId  定时所在的设备uid
     * @param requestId 请求的序列号
     * @param timingId  新定时的id，失败时为""
     */
    public abstract void onResult(String targetId, long requestId, int errorCode, String timingId);
}
