/*
 * Sends command 57 to delete a timing by id. Removes the local row when the reply is 0 or 26, so a
 * timing already gone on the server also disappears locally.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;

/**
 * 删除定时；成功或定时已不存在（26）时删除本地定时
 */
public abstract class TimingOperationRequest extends CommandRequest {
    private String uid;
    private String timingId;

    public TimingOperationRequest(Context context) {
        super(57);
    }

    public void request(String uid, String userName, Timing timing) {
        this.uid = uid;
        // timing must not be null; only its id is kept and sent.
        this.timingId = timing.getTimingId();
        send(payload("uid", uid, "userName", userName, "timingId", timingId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // Any other result leaves the local row untouched; onResult is called either way.
        if ((event.getResult() == 0 || event.getResult() == 26) && timingId != null) {
            TimingDao.getInstance().deleteWhere("timingId = ?", new String[]{timingId});
            ViewEvent.postViewEvent("timing");
        }
        onResult(uid, event.getSerial(), event.getResult());
        return event;
    }

    /**
     * @param targetId  定时所在的设备uid
     * @param requestId 请求的序列号
     */
    public abstract void onResult(String targetId, long requestId, int errorCode);
}
