/*
 * Keeps a list of ResponseListeners and calls each one in turn with a response's cmd, result,
 * serial and JSON, on the thread that calls dispatch.
 */
package com.zenlavex.homemate.core.command;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.response.ResponseListener;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把每条处理完的应答原样分发给注册的监听者，在解析线程同步回调
 */
public class ResponseDispatcher {
    private static final ResponseDispatcher INSTANCE = new ResponseDispatcher();
    private final CopyOnWriteArrayList<ResponseListener> listeners = new CopyOnWriteArrayList<>();

    public static ResponseDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ResponseListener listener) {
        // Null and already registered listeners are skipped, so each listener is called at most
        // once per response.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ResponseListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(int cmd, int result, long serial, JSONObject jsonObject) {
        // Iterates over a snapshot in registration order, so registering or removing a listener
        // during dispatch does not change the current round.
        for (ResponseListener listener : listeners) {
            try {
                listener.onResult(cmd, result, serial, jsonObject);
            } catch (Exception e) {
                // The exception is logged and swallowed so that the later listeners still receive
                // the response.
                AppLogger.common().exception(e);
            }
        }
    }
}
