/*
 * Sends an unbind request for one uid together with the session user name. On a successful reply
 * it deletes every locally stored device of that uid and posts a "device" view event. unBind saves
 * the uid and start time, and onResponse reads them back, so a second unBind before the reply
 * overwrites them. The outcome always reaches onUnbindResult, whether or not the request
 * succeeded.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.SystemClock;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.session.SessionUtil;

import java.util.List;

/**
 * 解除设备与原用户的绑定（重新配网前），成功时删除本地该uid的设备
 */
public class UnbindManager extends CommandRequest {
    private String uid;
    private long startTime;

    public UnbindManager() {
        super(72);
    }

    public void unBind(Context context, String uid) {
        this.uid = uid;
        // elapsedRealtime is a monotonic clock, so changes to the wall clock cannot distort the
        // duration reported to onUnbindResult.
        startTime = SystemClock.elapsedRealtime();
        send(payload("uid", uid, "userName", SessionUtil.getUserName(context)));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        if (event.isSuccess()) {
            List<Device> devices = DeviceManager.getInstance().getDevicesByUid(uid);
            // If the uid has no stored devices (a null or empty list), nothing is deleted and no
            // view event is posted.
            if (devices != null && !devices.isEmpty()) {
                for (Device device : devices) {
                    DeviceManager.getInstance().deleteDevice(device.getDeviceId());
                }
                ViewEvent.postViewEvent("device");
            }
        }
        // This runs on failure as well, with the event's result code as errorCode, so a subclass
        // sees every outcome and its timing.
        onUnbindResult(uid, SystemClock.elapsedRealtime() - startTime, event.getResult());
        return event;
    }

    /**
     * 解绑结果，默认不处理
     *
     * @param duration 从发起解绑到收到结果的毫秒数
     */
    public void onUnbindResult(String uid, long duration, int errorCode) {
    }
}
