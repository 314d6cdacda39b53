/*
 * Sends a query command with the user id and a scanned token and turns the reply into one
 * callback: the result code, the device uid, the family it belongs to and the isPearUid flag.
 * Subclasses implement onQueryResult. query() sends through the base class, and onResponse runs on
 * the reply, reports it, then returns the event unchanged.
 */
package com.zenlavex.homemate.model.qrcode;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;

import org.json.JSONObject;

/**
 * 查询设备（MixPad）二维码的信息：设备uid、设备已加入的家庭、是否为需要升级系统的旧设备
 */
public abstract class QrCodeInfoQuery extends CommandRequest {

    public QrCodeInfoQuery() {
        super(324);
    }

    /**
     * @param token 二维码中的内容
     */
    public void query(String userId, String token) {
        send(payload("userId", userId, "token", token));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        JSONObject data = data(event);
        Family family = null;
        JSONObject familyJson = data.optJSONObject("family");
        // The family is parsed only on success with a "family" object present; a Gson error is
        // logged and family stays null, so the callback still runs.
        if (event.isSuccess() && familyJson != null) {
            try {
                family = new Gson().fromJson(familyJson.toString(), Family.class);
            } catch (RuntimeException e) {
                AppLogger.device().error(e);
            }
        }
        // Accepts the flag as a number or a boolean: 1 gives true, and a non-numeric value falls
        // back to optBoolean, so true also gives true.
        boolean pearUid = data.optInt("isPearUid", data.optBoolean("isPearUid") ? 1 : 0) == 1;
        onQueryResult(event.getResult(), data.optString("uid"), family, pearUid);
        return event;
    }

    public abstract void onQueryResult(int result, String uid, Family family, boolean isPearUid);
}
