/*
 * Adds a camera through an asynchronous request and completes the flow when a reply event reaches
 * the main thread through EventBus. addCamera builds the request, keeps the camera id and starts
 * it. onEventMainThread acts only on events with a serial this instance is waiting for and command
 * 54. On success it stores the camera info and the device locally, then tells the listener and the
 * subclass. Timeouts and network failures come through onAsyncException, which posts a failure
 * event of the same type so that the same handler finishes the flow.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 添加摄像机请求。
 */
public abstract class AddCameraRequest extends RequestCanceller {

    private static final String TAG = "e";
    private Context context;

    private String cameraUid;

    public AddCameraRequest(Context context) {
        this.context = context;
    }

    public void addCamera(String userId, String cameraId, int cameraType, String name) {
        ReadRequest readRequest = RequestFactory.createAddCameraRequest(context, userId, cameraId, cameraType, name);
        readRequest.setConfig(RequestConfig.getOnlyRemoteConfig());
        // Kept so that onAddCameraResult can report which camera the reply belongs to; a second
        // addCamera on the same instance overwrites it.
        this.cameraUid = cameraId;
        doRequestAsync(context, this, readRequest);
    }

    public final void onEventMainThread(AddCameraEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 54) {
            unregisterEvent(this);
            int result = event.getResult();
            // When isUpdateData claims the result, handling ends here: the request is not stopped
            // and no callback runs.
            if (isUpdateData(serial, result)) {
                return;
            }
            stopRequest(serial);
            // Local storage happens only for result 0, but the listener and the subclass callback
            // run for every result, with a null device on failure.
            if (result == 0) {
                new CameraInfoDao().insertCameraInfo(event.getCameraInfo());
                // 插入Device到数据库
                DeviceManager.getInstance().insertDevice(event.getDevice());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            onAddCameraResult(cameraUid, serial, result, event.getDevice());
        } else {
            AppLogger.commonLog().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public abstract void onAddCameraResult(String cameraUid, long serial, int result, Device device);

    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        // Error 322 is posted as 302; every other code passes through unchanged.
        if (errorNo == 322) {
            errorNo = 302;
        }
        // Null camera info and device, so a failure reaches onAddCameraResult with device == null.
        AddCameraEvent addCameraEvent = new AddCameraEvent(54, serial, errorNo, null, null);
        EventBus.getDefault().post(addCameraEvent);
    }

}
