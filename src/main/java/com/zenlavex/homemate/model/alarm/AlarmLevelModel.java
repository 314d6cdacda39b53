/*
 * Builds a request from uid, device id, alarm level, delay and session id and sends it through the
 * RequestCanceller base. Both success and failure results are forwarded on the main thread to
 * eventDataListener. release detaches the listener and stops result processing, so nothing is
 * delivered after the screen has gone.
 */
package com.zenlavex.homemate.model.alarm;

import android.content.Context;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置CO、甲醛传感器的报警等级（cmd 149），结果交给eventDataListener
 */
public class AlarmLevelModel extends RequestCanceller {

    public AlarmLevelModel(Context context) {
        cmd = 149;
        mContext = context;
    }

    /**
     * @param session  当前会话
     * @param level    报警等级1至3
     * @param delay    报警延时（秒）
     */
    public void setAlarmLevel(String session, String uid, String deviceId, int level, int delay) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("deviceId", deviceId);
            json.put("alarmLevel", level);
            json.put("delayTime", delay);
            json.put("sessionId", session);
            // The request is only sent if every put succeeded; a JSON error is logged and reported
            // through callbackFail(1) instead.
            request(getCommand(json));
        } catch (JSONException e) {
            AppLogger.control().exception(e);
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // The base handling runs first, and the listener is told afterwards.
        super.onMainThreadSuccessResult(event);
        notifyListener(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyListener(event);
    }

    private void notifyListener(BaseEvent event) {
        // The listener is null after release, or if none was set, and then the result is silently
        // dropped.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /** 界面关闭：不再等待结果 */
    public void release() {
        // The listener is cleared before processing stops, so even a result already being handled
        // finds no listener in notifyListener.
        eventDataListener = null;
        stopProcessResult();
    }
}
