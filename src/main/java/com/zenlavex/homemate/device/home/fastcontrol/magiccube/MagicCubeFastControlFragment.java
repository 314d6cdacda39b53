/*
 * Base for the magic cube quick panels. onCreate loads the device's IR data from DeviceStateStore
 * into irData and closes the dialog when an IR device has none. For IR devices, only results
 * passing ResultChecker.isValid reach the parent's onResultReturn; other devices pass every result
 * on.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.os.Bundle;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ResultChecker;

/**
 * @Description 魔方device快速控制基类
 */
public class MagicCubeFastControlFragment extends BaseFastControlFragment {

    /**
     * Null when no IR data is stored for deviceId; the fan subclass checks it before sending a
     * key.
     */
    protected IrData irData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        irData = DeviceStateStore.getIrData(deviceId);
        // 没有红外数据时不能控制，直接关闭
        if (ControllerManager.isIrDevice(device) && irData == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * @param baseEvent 代表后台返回的消息对象
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        if (ControllerManager.isIrDevice(device)) {
            if (ResultChecker.isValid(baseEvent)) {
                super.onResultReturn(baseEvent);
            }
        } else {
            super.onResultReturn(baseEvent);
        }

    }
}
