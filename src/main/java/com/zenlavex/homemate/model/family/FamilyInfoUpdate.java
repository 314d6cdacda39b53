/*
 * Command 174 request that sends a FamilyInfo to the server. setFamilyInfo must be called before
 * update, and the reply is only logged.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;
import com.zenlavex.homemate.user.family.data.FamilyInfo;

import org.json.JSONObject;

/**
 * 把家庭信息提交给服务器，结果只记录日志
 */
public class FamilyInfoUpdate extends CommandRequest {
    private FamilyInfo familyInfo;

    public FamilyInfoUpdate(Context context) {
        super(174);
    }

    public void setFamilyInfo(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    public void update() {
        Object info = toJson(familyInfo);
        // Anything other than a JSONObject from toJson is replaced by an empty object, which then
        // carries only the family id.
        JSONObject payload = info instanceof JSONObject ? (JSONObject) info : new JSONObject();
        // A familyId already in the info is kept; otherwise the current family fills the gap.
        if (!payload.has("familyId")) {
            try {
                payload.put("familyId", FamilyManager2.getCurrentFamilyId());
            } catch (Exception e) {
                AppLogger.familyLog().error(e);
            }
        }
        send(payload);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        AppLogger.familyLog().info("update family info result:" + event);
        return event;
    }
}
