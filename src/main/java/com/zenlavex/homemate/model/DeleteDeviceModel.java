/*
 * Sends command 18 to delete a hub or Wi-Fi device by uid, keeping the uid in a field so the
 * answer can be tied back to it. On result 0 or 8, every local device row with that uid is removed
 * and the device view is told to refresh. onDeleteResult is an empty hook that runs for every
 * answer, whether it succeeded or not.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;

import java.util.List;

/**
 * 删除主机/wifi设备（按uid），成功时删除本地该uid的全部设备
 */
public class DeleteDeviceModel extends CommandRequest {
    private static final String METHOD = "deleteDevice";
    /**
     * Set by deleteDevice and read in onResponse, which always uses the uid of the latest
     * deleteDevice call.
     */
    private String uid;

    public DeleteDeviceModel(Context context) {
        super(18);
    }

    /**
     * @param userId 操作用户（或其会话）
     */
    public void deleteDevice(String uid, String userId) {
        this.uid = uid;
        send(payload("uid", uid, "userId", userId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // A plain BaseEvent is wrapped in a DeleteDeviceEvent that carries the stored uid, and the
        // original payload is copied over, so the listener always receives a DeleteDeviceEvent.
        BaseEvent result = event instanceof DeleteDeviceEvent ? event
                : new DeleteDeviceEvent(uid, event.getCmd(), event.getSerial(), event.getResult());
        result.setPayloadJson(event.getPayloadJson());
        // 8 表示设备已不存在，同样删除本地数据
        if (result.getResult() == 0 || result.getResult() == 8) {
            List<Device> devices = DeviceManager.getInstance().getDevicesByUid(uid);
            if (devices != null) {
                for (Device device : devices) {
                    DeviceManager.getInstance().deleteDevice(device.getDeviceId());
                }
            }
            AppLogger.device().info("Deleted " + uid + " devices:" + (devices == null ? 0 : devices.size()));
            ViewEvent.postViewEvent("device");
        }
        onDeleteResult(METHOD, result.getSerial(), result.getResult());
        return result;
    }

    /**
     * @param requestId 请求的序列号
     */
    public void onDeleteResult(String method, long requestId, int result) {
    }
}
