/*
 * Base for single-command requests: a subclass gives its command number to the constructor, builds
 * parameters with payload or toJson, and calls send. Each answer from the main-thread success or
 * failure callbacks goes through dispatch to the subclass's onResponse, and the event that
 * onResponse returns is then passed to eventDataListener. onResponse runs inside a catch, so an
 * exception there is logged and the unparsed event is forwarded instead.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条命令请求的公共部分：按命令号组包发送，应答（成功、失败或超时）统一交给 onResponse，
 * 其返回的事件再交给 eventDataListener。
 */
public abstract class CommandRequest extends RequestCanceller {

    protected CommandRequest(int cmd) {
        this.cmd = cmd;
    }

    /**
     * 发送命令，返回序列号；组包失败时回调失败结果 1 并返回 -1
     */
    protected final long send(JSONObject payload) {
        try {
            ReadRequest command = getCommand(payload);
            request(command);
            return command.getSerial();
        } catch (Exception e) {
            AppLogger.getInstance().error(e);
            callbackFail(1);
            return -1;
        }
    }

    /**
     * 依次传入 key、value 组成命令参数，value 为 null 的项不放入
     */
    protected static JSONObject payload(Object... keyValues) {
        JSONObject json = new JSONObject();
        // The loop stops at the last full pair, so an odd trailing key is ignored: payload("a", 1,
        // "b") gives {"a":1}, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            try {
                json.putOpt(String.valueOf(keyValues[i]), keyValues[i + 1]);
            } catch (JSONException e) {
                AppLogger.getInstance().error(e);
            }
        }
        return json;
    }

    /**
     * 把 bean 按字段名转成 json（列表也可），失败时返回 null
     */
    protected static Object toJson(Object bean) {
        if (bean == null) {
            return null;
        }
        try {
            String text = new Gson().toJson(bean);
            // Gson writes a collection or array as text starting with '[', so that case becomes a
            // JSONArray and anything else a JSONObject; a bean that Gson turns into a bare string
            // or number fails to parse and yields null.
            return text.startsWith("[") ? new org.json.JSONArray(text) : new JSONObject(text);
        } catch (JSONException e) {
            AppLogger.getInstance().error(e);
            return null;
        }
    }

    /**
     * 应答的json，没有时为空对象
     */
    protected static JSONObject data(BaseEvent event) {
        JSONObject json = event == null ? null : event.getPayloadJson();
        return json != null ? json : new JSONObject();
    }

    /**
     * 应答按流水号分发到本请求，请求本身不注册到 EventBus（子类的 onEvent 等回调方法不是事件订阅）
     */
    @Override
    protected void registerEvent(Object subscriber) {
        if (subscriber != this) {
            super.registerEvent(subscriber);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        dispatch(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        dispatch(baseEvent);
    }

    private void dispatch(BaseEvent baseEvent) {
        BaseEvent event = baseEvent;
        try {
            event = onResponse(baseEvent);
        } catch (Exception e) {
            AppLogger.getInstance().error(e);
        }
        // A null from onResponse suppresses the listener call, while an exception in onResponse
        // leaves event as the original, so the listener still hears about the answer.
        if (eventDataListener != null && event != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 处理应答，返回交给 eventDataListener 的事件（可以是解析后的具体事件）
     */
    protected abstract BaseEvent onResponse(BaseEvent event);
}
