/*
 * Removes one validation method of a door lock member through cmd 319. remove stores the uid and
 * authorizedId and registers with ResponseDispatcher before sending. The command's response goes
 * from onResponse to both callbacks. The lock's later cmd 318 report arrives in onResult, which
 * filters it by uid and authorizedId, stores the member when the status is 0, and delivers the
 * report on the main looper before unregistering. release unregisters, stops this object's
 * requests and drops both callbacks.
 */
package com.zenlavex.homemate.model.lock.c1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.core.command.ResponseDispatcher;
import com.zenlavex.homemate.core.response.ResponseListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.CommandRequest;

import org.json.JSONObject;

/**
 * 删除门锁成员的一种验证方式（指纹、密码、卡）。先回调命令的应答，门锁执行后再回调门锁的上报。
 */
public class LockDoorValidationRemover extends CommandRequest implements ResponseListener {
    /** 门锁删除验证方式后的上报 */
    private static final int CMD_VALIDATION_REPORT = 318;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private ValidationCallback validationCallback;
    /**
     * Set by remove and used to match the cmd 318 report to this removal.
     */
    private String uid;
    private int authorizedId;

    public LockDoorValidationRemover(Context context) {
        super(319);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(ValidationCallback callback) {
        this.validationCallback = callback;
    }

    /**
     * @param key 验证方式的键
     */
    public void remove(String uid, int authorizedId, String key) {
        this.uid = uid;
        this.authorizedId = authorizedId;
        // Registering before send means a report that arrives right after the command is still
        // seen.
        ResponseDispatcher.getInstance().register(this);
        send(payload("uid", uid, "authorizedId", authorizedId, "key", key));
    }

    public void release() {
        ResponseDispatcher.getInstance().unregister(this);
        stopRequests(this);
        // Callbacks are cleared after stopping, so a report Runnable already posted finds null
        // fields and calls nothing.
        callback = null;
        validationCallback = null;
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // Both callback styles receive the same command result, and either may be unset.
        if (callback != null) {
            callback.onRemoveResult(event.getResult());
        }
        if (validationCallback != null) {
            validationCallback.onResult(event.getResult());
        }
        return event;
    }

    @Override
    public void onResult(int cmd, int result, long serial, JSONObject jsonObject) {
        // Reports for another cmd, another lock or another member are ignored. A report without
        // authorizedId counts as a match, because the default is the stored value. A null stored
        // uid never matches, since optString returns a non-null string.
        if (cmd != CMD_VALIDATION_REPORT || jsonObject == null || !jsonObject.optString("uid").equals(uid)
                || jsonObject.optInt("authorizedId", authorizedId) != authorizedId) {
            return;
        }
        // The report's own status takes precedence, and the dispatcher result is used only when
        // the report has no status.
        final int status = jsonObject.optInt("status", result);
        final String operate = jsonObject.optString("operate");
        if (status == 0) {
            // Status 0 stores any doorUserBind in the report. The next line posts the view event
            // even when the report has no member.
            LockDoorUserSaver.saveDoorUser(jsonObject);
            ViewEvent.postViewEvent("doorUserBind");
        }
        // Callback fields are read when the Runnable runs, not when it is posted, so calling
        // release first suppresses delivery.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRemoveReport(operate, status);
                }
                if (validationCallback != null) {
                    validationCallback.onResult(operate, status);
                }
            }
        });
        // Unregisters after the first matching report, so each remove call yields at most one
        // onRemoveReport or onResult(String, int).
        ResponseDispatcher.getInstance().unregister(this);
    }

    public interface Callback {
        /** 删除命令的应答 */
        void onRemoveResult(int result);

        /** 门锁执行删除后的上报 */
        void onRemoveReport(String operate, int result);
    }

    public interface ValidationCallback {
        /** 删除命令的应答 */
        void onResult(int errorCode);

        /** 门锁执行删除后的上报 */
        void onResult(String data, int errorCode);
    }
}
