/*
 * Sends command 122 with the user and third-party account details, and passes only the reply's
 * result code to onAuthResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 把第三方账号（如淘宝）授权绑定到当前用户
 */
public abstract class ThirdAuthTask extends CommandRequest {

    public ThirdAuthTask(Context context) {
        super(122);
    }

    /**
     * @param registerType 第三方类型，8 为淘宝
     */
    public void authorize(String userId, String thirdUserName, String thirdId, String token, int registerType,
                          String file, String phone) {
        // Every field is sent as passed, including token and file; nothing here checks for null or
        // empty values.
        send(payload("userId", userId, "thirdUserName", thirdUserName, "thirdId", thirdId, "token", token,
                "registerType", registerType, "file", file, "phone", phone));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        onAuthResult(event.getResult());
        return event;
    }

    public abstract void onAuthResult(int result);
}
