/*
 * Adds an IR key on the server asynchronously and completes the flow when the reply event reaches
 * the main thread through EventBus. addIrKey keeps the uid and starts the request.
 * onEventMainThread acts only on events with a serial this instance is waiting for and command 63.
 * On result 0 it stores whichever of the returned DeviceIr and KKIr records are present, then
 * calls onAddIrKeyResult and the listener. Failures come through onAsyncException, which posts an
 * event carrying neither record.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.event.AddIrKeyEvent;

import de.greenrobot.event.EventBus;

/**
 * 添加Ir按键请求
 */

public abstract class AddIrKeyRequest extends RequestCanceller {
    private static final String TAG = "i";

    private Context context;
    private String uid;

    public AddIrKeyRequest(Context context) {
        this.context = context;
    }

    public void addIrKey(String uid, String deviceId, String irAddress,
                         String irKeyName, int irId, String irData, int factoryId, int categoryId) {
        // Kept for onAddIrKeyResult; a later request on the same instance overwrites it.
        this.uid = uid;
        ReadRequest readRequest = RequestFactory.createAddIrKeyRequest(context, uid, deviceId, irAddress,
                irKeyName, irId, irData, factoryId, categoryId);
        doRequestAsync(context, this, readRequest);
    }

    public final void onEventMainThread(AddIrKeyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 63) {
            unregisterEvent(this);
            int result = event.getResult();
            if (isUpdateData(serial, result)) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                DeviceIr deviceIr = event.getDeviceIr();
                KKIr kkIr = event.getKkIr();
                // The two records are stored independently, so a reply carrying only one of them
                // still saves that one.
                if (deviceIr != null) {
                    DeviceIrDao.getInstance().insertDeviceIr(deviceIr);
                }
                if (kkIr != null) {
                    KKIrDao.getInstance().insertKKIr(kkIr);
                }
            }
            onAddIrKeyResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.commonLog().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }

    }

    /**
     * 添加Ir按键回调
     *
     * @param uid    操作ID
     * @param serial 流水号
     * @param result 错误提示
     */
    public abstract void onAddIrKeyResult(String uid, long serial, int result);

    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        if (errorNo == 322) {
            // Error 322 is posted as 299; every other code passes through unchanged.
            errorNo = 299;
        }
        // Both records are null, so the success-only storage branch never runs for this event.
        AddIrKeyEvent addIrKeyEvent = new AddIrKeyEvent(63, serial, errorNo, null, null);
        EventBus.getDefault().post(addIrKeyEvent);
    }
}
