/*
 * Records a new validation method for a door lock member through cmd 317. The payload carries key,
 * name and userUpdateTime, plus the member's ids and modification record when a member is given. A
 * successful response carrying doorUserBind is parsed with Gson, stored through DoorUserDao and
 * announced with a "doorUserBind" view event. Both callback styles then receive the result,
 * whether the request succeeded or failed.
 */
package com.zenlavex.homemate.model.lock.common;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.CommandRequest;

import org.json.JSONObject;

/**
 * 为门锁成员添加一种验证方式（指纹、密码、卡）的记录，成功时更新本地成员
 */
public class LockFingerAddModel extends CommandRequest {
    private Callback callback;
    private AddCallback addCallback;

    public LockFingerAddModel() {
        super(317);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(AddCallback callback) {
        this.addCallback = callback;
    }

    /**
     * @param doorUser  成员，可为 null（新成员）
     * @param timestamp 门锁上用户的修改时间，0 表示没有
     */
    public void add(DoorUserBind doorUser, String key, String name, long timestamp) {
        // With a null doorUser the payload has no uid or member ids, only key, name and time.
        JSONObject payload = payload("key", key, "name", name, "userUpdateTime", timestamp);
        if (doorUser != null) {
            payload = payload("key", key, "name", name, "userUpdateTime", timestamp, "uid", doorUser.getUid(),
                    "extAddr", doorUser.getExtAddr(), "authorizedId", doorUser.getAuthorizedId(),
                    "uniqueId", doorUser.getUniqueId(), "modifiedRecord", doorUser.getModifiedRecord());
        }
        send(payload);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        JSONObject json = data(event).optJSONObject("doorUserBind");
        // The member is stored only when the response both succeeds and carries a doorUserBind
        // object. A success without it leaves local data unchanged.
        if (event.isSuccess() && json != null) {
            DoorUserBind saved = new Gson().fromJson(json.toString(), DoorUserBind.class);
            if (saved != null) {
                DoorUserDao.getInstance().save(saved);
                ViewEvent.postViewEvent("doorUserBind");
            }
        }
        // Callbacks run after any local save, so a refresh triggered by the result sees the stored
        // member.
        if (callback != null) {
            callback.onAddResult(event.getResult());
        }
        if (addCallback != null) {
            addCallback.onResult(event.getResult());
        }
        return event;
    }

    public interface Callback {
        void onAddResult(int result);
    }

    public interface AddCallback {
        void onResult(int code);
    }
}
