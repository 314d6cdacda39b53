/*
 * Sends command 59 with the same payload shape as adding a timing. On success it saves the Timing
 * it was given, not data from the reply, and then posts a "timing" view event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;

/**
 * 修改定时，成功时更新本地定时
 */
public abstract class TimingModifyRequest extends CommandRequest {
    private String uid;
    private Timing timing;

    public TimingModifyRequest(Context context) {
        super(59);
    }

    public void request(String uid, String userName, Timing timing) {
        this.uid = uid;
        // Held until the reply, because the local row is updated from this object only after the
        // server accepts the change.
        this.timing = timing;
        send(TimingAddRequest.timingPayload(uid, userName, timing));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        if (event.isSuccess() && timing != null) {
            TimingDao.getInstance().save(timing);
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
