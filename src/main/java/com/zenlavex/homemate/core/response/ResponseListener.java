/*
 * Callback contract for replies, carrying command, result code, serial and JSON body.
 */
package com.zenlavex.homemate.core.response;

import org.json.JSONObject;

/**
 * 收到主机或服务器的应答（在解析线程回调）
 */
public interface ResponseListener {
    void onResult(int cmd, int result, long serial, JSONObject jsonObject);
}
