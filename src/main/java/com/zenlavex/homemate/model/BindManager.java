/*
 * Binds a newly configured device or camera to the current user and family with command 48. bind,
 * bindWithSsid and bindCamera all go through start, which records the uid and start time that the
 * reply handler uses later. onResponse takes the device, user-gateway bind and camera info from a
 * typed event or parses them from the payload, saves them on success, and always reports to
 * onBindResult with the elapsed time.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.SystemClock;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

import org.json.JSONObject;

/**
 * 把配网完成的设备（wifi设备、摄像头）绑定到当前用户和家庭；成功时保存设备、绑定关系和摄像头信息
 */
public abstract class BindManager extends CommandRequest {
    /**
     * Shared by start and onResponse; each start replaces both values, so one instance tracks one
     * bind at a time.
     */
    private String uid;
    private long startTime;

    public BindManager() {
        super(48);
    }

    /**
     * @param deviceType 设备类型（十进制文本）
     */
    public void bind(Context context, String uid, String deviceType) {
        // Delegates with a null ssid.
        bindWithSsid(context, uid, deviceType, null);
    }

    /**
     * @param ssid 设备所连的wifi
     */
    public void bindWithSsid(Context context, String uid, String deviceType, String ssid) {
        // The family id is read at call time, so the device is bound to whichever family is
        // current when binding starts.
        start(uid, payload("uid", uid, "userName", SessionUtil.getUserName(context),
                "familyId", FamilyManager2.getCurrentFamilyId(), "type", deviceType, "ssid", ssid));
    }

    /**
     * 绑定摄像头
     */
    public void bindCamera(Context context, String deviceId, String userName, String password, int cameraType,
                           String cameraModel, String accessToken) {
        // The camera's deviceId serves as the uid, both in the payload and later in the reply
        // handling.
        start(deviceId, payload("uid", deviceId, "userName", userName, "password", password,
                "familyId", FamilyManager2.getCurrentFamilyId(), "type", cameraType, "model", cameraModel,
                "accessToken", accessToken));
    }

    private void start(String uid, JSONObject payload) {
        this.uid = uid;
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the reported
        // duration stays valid if the user changes the time.
        startTime = SystemClock.elapsedRealtime();
        // uid and startTime are set before sending, so they are already in place when the reply
        // arrives.
        send(payload);
    }

    /**
     * 停止等待当前绑定的结果
     */
    public void stopBind() {
        stopRequest();
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        Device device = null;
        UserGatewayBind userGatewayBind = null;
        CameraInfo cameraInfo = null;
        if (event instanceof DeviceBindEvent) {
            device = ((DeviceBindEvent) event).getDevice();
            userGatewayBind = ((DeviceBindEvent) event).getUserGatewayBind();
            cameraInfo = ((DeviceBindEvent) event).getCameraInfo();
        } else {
            JSONObject data = data(event);
            try {
                // The device is parsed only on success and only when present; the bind and camera
                // objects are parsed whatever the result.
                if (event.isSuccess() && data.optJSONObject("device") != null) {
                    device = EventDataParser.parseDevice(uid, data.optJSONObject("device"));
                }
                if (data.optJSONObject("userGatewayBind") != null) {
                    userGatewayBind = EventDataParser.parseUserGatewayBind(data.optJSONObject("userGatewayBind"));
                }
                if (data.optJSONObject("camera") != null) {
                    cameraInfo = EventDataParser.parseCameraInfo(uid, data.optJSONObject("camera"));
                }
            } catch (Exception e) {
                // One exception stops the remaining parses: if the device parse throws, bind and
                // camera stay null even when present.
                AppLogger.apConfig().error(e);
            }
        }
        // Nothing is stored on failure, even objects that were parsed.
        if (event.isSuccess()) {
            if (device != null) {
                DeviceManager.getInstance().saveDevice(device);
            }
            if (userGatewayBind != null) {
                UserGatewayBindDao.getInstance().save(userGatewayBind);
            }
            if (cameraInfo != null) {
                new CameraInfoDao().insertCameraInfo(cameraInfo);
            }
            // Posted on every success, even when the reply held none of the three objects.
            ViewEvent.postViewEvent("device");
            AppLogger.apConfig().info("Bind " + uid + " success.");
        }
        // Called for every reply; errorCode is the raw result, and userGatewayBind can be non-null
        // on failure because it is parsed regardless of the result.
        onBindResult(uid, SystemClock.elapsedRealtime() - startTime, event.getResult(), userGatewayBind);
        return event;
    }

    /**
     * @param duration 从发起绑定到收到结果的毫秒数
     */
    public abstract void onBindResult(String uid, long duration, int errorCode, UserGatewayBind userGatewayBind);
}
