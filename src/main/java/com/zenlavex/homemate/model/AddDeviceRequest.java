/*
 * Adds a device through one of three request variants and completes the flow when the reply event
 * reaches the main thread through EventBus. Each entry point stores the uid and the command number
 * (17 for addDevice, 115 for the other two) before starting the request. onEventMainThread accepts
 * either command for a serial this instance is waiting for. On success it may attach the session
 * user name, stores the device and posts a "device" view event, then reports the device type.
 * onAsyncException uses the stored cmd so that the failure event carries the command that was
 * actually sent.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.session.SessionUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加设备请求(含超时及返回处理)
 */
public abstract class AddDeviceRequest extends RequestCanceller {

    private Context context;
    private String uid;
    private int cmd;

    public AddDeviceRequest(Context context) {
        this.context = context;
    }

    public void addDevice(String uid, String familyId, String deviceId,
                          int deviceType, String deviceName, String password, String extAddr) {
        this.uid = uid;
        // cmd must be set before the request starts, because onAsyncException builds its failure
        // event from it.
        cmd = 17;
        ReadRequest readRequest = RequestFactory.createAddDeviceRequest(context, uid, familyId, deviceId,
                deviceType, deviceName, password, extAddr, "acme");
        doRequestAsync(context, this, readRequest);
    }

    public void addDeviceWithUser(String uid, String familyId, String deviceId,
                                  int deviceType, String deviceName, String password, String extAddr, String deviceAdmin) {
        this.uid = uid;
        cmd = 115;
        ReadRequest readRequest = RequestFactory.createNewAddDeviceRequest(context, uid, familyId, deviceId,
                deviceType, deviceName, password, extAddr, deviceAdmin);
        doRequestAsync(context, this, readRequest);
    }

    public void addDeviceWithType(String uid, String familyId, int linkType, String deviceId, int deviceType, String deviceName,
                                  String password, String extAddr, String deviceAdmin) {
        this.uid = uid;
        cmd = 115;
        ReadRequest readRequest = RequestFactory.createNewAddDeviceRequestWithLinkType(context, uid, familyId, linkType, deviceId,
                deviceType, deviceName, password, extAddr, deviceAdmin);
        doRequestAsync(context, this, readRequest);
    }

    public final void onEventMainThread(AddDeviceEvent event) {
        long serial = event.getSerial();
        // Both commands are accepted whatever this instance sent; the serial check is what ties
        // the event to the request.
        if (needProcess(serial) && (event.getCmd() == 17 ||
                event.getCmd() == 115)
                ) {
            unregisterEvent(this);
            int result = event.getResult();
            if (isUpdateData(serial, result)) {
                return;
            }
            stopRequest(serial);
            Device device = event.getDevice();
            if (result == 0) {
                // The session user name is attached only when ControllerManager.shouldBindUser
                // says so, and before the insert, so the stored row includes it.
                if (ControllerManager.shouldBindUser(device)) {
                    device.setUserName(SessionUtil.getUserName(context));
                }
                // 插入Device到数据库
                DeviceManager.getInstance().insertDevice(device);
                // Posted only after the device is stored.
                ViewEvent.postViewEvent("device");
            }
            // deviceType is -1 when the event has no device, as in failure events from
            // onAsyncException.
            onAddDeviceResult(uid, serial, result, device == null ? -1 : device.getDeviceType());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.commonLog().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public abstract void onAddDeviceResult(String uid, long serial, int result, int deviceType);

    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        // Error 322 is posted as 274; every other code passes through unchanged.
        if (errorNo == 322) {
            errorNo = 274;
        }
        AddDeviceEvent addDeviceEvent = new AddDeviceEvent(cmd, serial, errorNo, null);
        EventBus.getDefault().post(addDeviceEvent);
    }
}
