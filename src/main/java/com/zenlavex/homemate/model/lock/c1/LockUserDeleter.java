/*
 * Deletes a door lock member through cmd 322. The static deleteUser creates an instance that holds
 * the uid and authorizedId. On success it deletes the matching local rows and posts a
 * "doorUserBind" view event. On failure local data is left unchanged.
 */
package com.zenlavex.homemate.model.lock.c1;

import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.CommandRequest;

/**
 * 删除门锁成员（如录入中途放弃），成功时删除本地成员
 */
public class LockUserDeleter extends CommandRequest {
    private final String uid;
    private final int authorizedId;

    private LockUserDeleter(String uid, int authorizedId) {
        super(322);
        this.uid = uid;
        this.authorizedId = authorizedId;
    }

    public static void deleteUser(String uid, int authorizedId) {
        LockUserDeleter deleter = new LockUserDeleter(uid, authorizedId);
        // The instance is not kept, so its stored ids are used only by onResponse for this one
        // request.
        deleter.send(payload("uid", uid, "authorizedId", authorizedId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        if (event.isSuccess()) {
            DoorUserDao.getInstance().deleteWhere("uid = ? and authorizedId = ?",
                    new String[]{uid == null ? "" : uid, String.valueOf(authorizedId)});
            ViewEvent.postViewEvent("doorUserBind");
        }
        return event;
    }
}
