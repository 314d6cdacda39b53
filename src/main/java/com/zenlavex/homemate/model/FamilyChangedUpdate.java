/*
 * Sends command 304 with the user name and the last query time. When a successful answer carries a
 * non-empty familyList, it posts a family view refresh. It always reports the request serial and
 * result code to onUpdateResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;

/**
 * 查询某时间之后用户家庭的变化（新增、删除、修改），有变化时通知家庭界面刷新
 */
public abstract class FamilyChangedUpdate extends CommandRequest {

    public FamilyChangedUpdate(Context context) {
        super(304);
    }

    /**
     * @param queryTime 上次查询的时间（秒）
     */
    public void update(String userName, int queryTime) {
        send(payload("userName", userName, "queryTime", queryTime));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // An empty or missing familyList means nothing changed, so no refresh is posted.
        if (event.isSuccess() && data(event).optJSONArray("familyList") != null
                && data(event).optJSONArray("familyList").length() > 0) {
            ViewEvent.postViewEvent("family");
        }
        onUpdateResult(event.getSerial(), event.getResult());
        return event;
    }

    /**
     * @param taskId 请求的序列号
     */
    public abstract void onUpdateResult(long taskId, int result);
}
