/*
 * Sends add, modify or delete commands for a key binding to the host named by uid and waits for
 * the matching NRemoteBindEvent. cmd is never set here, so the base dispatcher ignores these
 * replies and onEventMainThread handles them. Timeouts and send failures are turned into the same
 * event type, so they take that path too. The uid and command of the latest send are kept for the
 * reply handler and the callback.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 按键绑定（nRemoteBind）：添加219、修改220、删除221，发给按键所在的主机（MixPad）。
 * 成功时按应答（NRemoteBindEvent）更新本地remoteBind表，再回调onRemoteBindResult
 */
public abstract class RemoteBindRequest extends RequestCanceller {
    private String uid;
    private int bindCmd;

    public void addRemoteBind(RemoteBind remoteBind) {
        send(219, remoteBind.getUid(), payload(remoteBind));
    }

    /**
     * @param remoteBind 带原绑定的remoteBindId
     */
    public void modifyRemoteBind(RemoteBind remoteBind) {
        send(220, remoteBind.getUid(), payload(remoteBind));
    }

    public void deleteRemoteBind(String uid, String remoteBindId) {
        send(221, uid, CommandRequest.payload("uid", uid, "remoteBindId", remoteBindId));
    }

    private static JSONObject payload(RemoteBind remoteBind) {
        return CommandRequest.payload("uid", remoteBind.getUid(), "remoteBindId", remoteBind.getRemoteBindId(),
                "deviceId", remoteBind.getDeviceId(), "keyNo", remoteBind.getKeyNo(), "keyName", remoteBind.getKeyName(),
                "keyAction", remoteBind.getKeyAction(), "bindedDeviceId", remoteBind.getBindedDeviceId(),
                "itemId", remoteBind.getItemId(), "command", remoteBind.getCommand(), "value1", remoteBind.getValue1(),
                "value2", remoteBind.getValue2(), "value3", remoteBind.getValue3(), "value4", remoteBind.getValue4(),
                "alarmType", remoteBind.getAlarmType(), "delayTime", remoteBind.getDelayTime());
    }

    /**
     * Records the target and the command before sending, because the reply handler needs bindCmd
     * to choose which id to delete.
     */
    private void send(int bindCmd, String uid, JSONObject payload) {
        this.uid = uid;
        this.bindCmd = bindCmd;
        doRequestAsync(mContext, this, RequestFactory.create(mContext, bindCmd, uid, payload, null));
    }

    public final void onEventMainThread(NRemoteBindEvent event) {
        long serial = event.getSerial();
        // Ignores replies this request did not send or has already finished. Also returns early
        // when the base class has scheduled a resend for a data-changed reply (41).
        if (!needProcess(serial) || isUpdateData(serial, event.getResult())) {
            return;
        }
        stopRequest(serial);
        // Stops receiving events once no other serial is pending.
        if (mSerials.isEmpty()) {
            unregisterEvent(this);
        }
        if (event.getResult() == 0) {
            RemoteBindDao remoteBindDao = new RemoteBindDao();
            // 修改时被替换的绑定，删除时删掉的绑定
            String deleteId = bindCmd == 221 ? event.getRemoteBindId() : event.getDeleteRemoteBindId();
            if (!TextUtils.isEmpty(deleteId)) {
                remoteBindDao.deleteByField("remoteBindId", deleteId);
            }
            if (event.getRemoteBind() != null) {
                remoteBindDao.save(event.getRemoteBind());
            }
            ViewEvent.postViewEvent("remoteBind");
        }
        onRemoteBindResult(uid, serial, event.getResult());
    }

    /**
     * @param uid    按键所在的主机uid
     * @param result 0成功，超时为322
     */
    public abstract void onRemoteBindResult(String uid, long serial, int result);

    @Override
    protected void onAsyncException(String reqHead, long serial, int errorNo) {
        // Wraps the error code (322 on timeout) in an NRemoteBindEvent with no bind.
        // onEventMainThread then stops the request, skips the table update and passes the code to
        // onRemoteBindResult.
        EventBus.getDefault().post(new NRemoteBindEvent(new BaseEvent(bindCmd, serial, uid, errorNo), (String) null));
    }
}
