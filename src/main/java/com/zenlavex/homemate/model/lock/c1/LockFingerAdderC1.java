/*
 * Asks a C1 door lock through cmd 320 to start enrolling a validation method for a member, sending
 * uid, authorizedId, key, password and name. The response is wrapped in a BaseLockEvent, handed to
 * the callback together with the raw result, and returned in place of the original event.
 */
package com.zenlavex.homemate.model.lock.c1;

import android.content.Context;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;
import com.zenlavex.homemate.model.lock.c1.event.BaseLockEvent;

/**
 * 让 C1 门锁进入为成员录入指纹（或其它验证方式）的状态。
 * 结果 0 可以开始录入，32 成员在门锁上已不存在，51 该验证方式已存在。
 */
public class LockFingerAdderC1 extends CommandRequest {
    private Callback callback;

    public LockFingerAdderC1(Context context) {
        super(320);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param key      验证方式的键
     * @param password 密码类验证的值，指纹为""
     * @param name     验证方式的名称
     */
    public void addFinger(String uid, int authorizedId, String key, String password, String name) {
        send(payload("uid", uid, "authorizedId", authorizedId, "key", key, "password", password, "name", name));
    }

    public void release() {
        callback = null;
        // The callback is cleared before the requests are stopped, so a response handled
        // afterwards reaches no callback.
        stopRequests(this);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // The status may differ from event.getResult(), because BaseLockEvent prefers the
        // payload's status field.
        BaseLockEvent lockEvent = new BaseLockEvent(event);
        if (callback != null) {
            callback.onResult(event.getResult(), lockEvent);
        }
        return lockEvent;
    }

    public interface Callback {
        void onResult(int result, BaseLockEvent event);
    }
}
