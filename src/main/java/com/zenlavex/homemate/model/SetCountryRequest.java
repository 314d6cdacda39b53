/*
 * Sends command 310 with the device and the country. Passes onResult the country of the latest
 * request, the reply's serial and its result code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 设置遥控设备（红外码库）所在的国家
 */
public abstract class SetCountryRequest extends CommandRequest {
    private String country;

    public SetCountryRequest(Context context) {
        super(310);
    }

    public void request(String userName, String uid, String deviceId, String country, String countryName) {
        // Held for onResponse, which passes on this value rather than anything read from the
        // reply.
        this.country = country;
        send(payload("userName", userName, "uid", uid, "deviceId", deviceId, "country", country,
                "countryName", countryName));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        onResult(country, event.getSerial(), event.getResult());
        return event;
    }

    /**
     * @param result   设置的国家代码
     * @param deviceId 请求的序列号
     */
    public abstract void onResult(String result, long deviceId, int resultCode);
}
