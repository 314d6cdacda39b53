/*
 * Saves a door lock member through cmd 317. The static saveUser sends only the member's ids and
 * modification record. save sends the key, value and name set beforehand, and adds the existing
 * member's ids when one is given. A successful response passes the data to saveDoorUser, which
 * parses doorUserBind with Gson, stores it through DoorUserDao and posts a "doorUserBind" view
 * event. LockDoorValidationRemover and LockFingerAdder also call saveDoorUser with report JSON.
 */
package com.zenlavex.homemate.model.lock.c1;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.CommandRequest;

import org.json.JSONObject;

/**
 * 保存门锁成员（及其验证方式的键和名称）到服务器，成功时把服务器返回的成员存入本地
 */
public class LockDoorUserSaver extends CommandRequest {
    private String key;
    private String name;
    private String value;

    public LockDoorUserSaver() {
        super(317);
    }

    /**
     * 只同步成员的修改记录（门锁已有该验证方式时）
     */
    public static void saveUser(String uid, int authorizedId, String uniqueId, int modifiedRecord) {
        // Creates a new instance for each call and does not keep it, so the response is handled
        // only by onResponse.
        new LockDoorUserSaver().send(payload("uid", uid, "authorizedId", authorizedId, "uniqueId", uniqueId,
                "modifiedRecord", modifiedRecord));
    }

    /**
     * @param key 验证方式的键（指纹、密码、卡）
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param value 门锁上的验证值
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @param doorUser 已有的成员，没有时为 null
     */
    public void save(String uid, DoorUserBind doorUser) {
        // key, value and name are whatever the setters last stored, and null if they were never
        // set.
        JSONObject payload = payload("uid", uid, "key", key, "value", value, "name", name);
        if (doorUser != null) {
            // With an existing member the payload is rebuilt so that it also carries authorizedId,
            // uniqueId, extAddr and modifiedRecord.
            payload = payload("uid", uid, "key", key, "value", value, "name", name,
                    "authorizedId", doorUser.getAuthorizedId(), "uniqueId", doorUser.getUniqueId(),
                    "extAddr", doorUser.getExtAddr(), "modifiedRecord", doorUser.getModifiedRecord());
        }
        send(payload);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        if (event.isSuccess()) {
            saveDoorUser(data(event));
        } else {
            // On failure the result is only logged and local data is left unchanged.
            AppLogger.device().warn("save door user fail:" + event);
        }
        return event;
    }

    /**
     * 应答中的 doorUserBind 存入本地，返回它；没有时返回 null
     */
    static DoorUserBind saveDoorUser(JSONObject data) {
        // data must not be null. A missing or non-object doorUserBind returns null without storing
        // anything or posting an event.
        JSONObject json = data.optJSONObject("doorUserBind");
        if (json == null) {
            return null;
        }
        DoorUserBind doorUser = new Gson().fromJson(json.toString(), DoorUserBind.class);
        if (doorUser != null) {
            DoorUserDao.getInstance().save(doorUser);
            // The event is posted only after the DAO save, so views that refresh on it read the
            // stored member.
            ViewEvent.postViewEvent("doorUserBind");
        }
        return doorUser;
    }
}
