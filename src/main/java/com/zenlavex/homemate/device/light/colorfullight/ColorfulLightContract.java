/*
 * Defines the interface the colorful-light page implements (LightControlView) and the controls its
 * presenter offers (LightControlCallback). A view that does not override updateStatus gets the
 * five status values as one comma-separated string through onValueChanged. onControlResult
 * defaults to doing nothing.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

import org.json.JSONObject;

/**
 * 彩光灯页面与 ColorfulLightPresenter 之间的约定
 */
public interface ColorfulLightContract {

    /**
     * 彩光灯页面
     */
    interface LightControlView {
        void onIndexChanged(int index);

        void onOnlineChanged(boolean isOnLine);

        void onColorGroupChanged(int colorGroupId, int startIndex, int endIndex, int index, int length, boolean isTouched);

        void onValueChanged(String value);

        /**
         * 显示灯的状态：value1 开关(0 开)、value2 亮度、value3 色饱和度(不超过 100)或色温(大于 100)、value4 色相
         */
        default void updateStatus(int value1, int value2, int value3, int value4, int alarmType, boolean showStatus) {
            // For example, values (0, 128, 50, 120, 0) reach onValueChanged as "0,128,50,120,0".
            onValueChanged(value1 + "," + value2 + "," + value3 + "," + value4 + "," + alarmType);
        }

        /**
         * 控制结果，0 为成功
         */
        default void onControlResult(int errorCode) {
        }
    }

    /**
     * 彩光灯的控制
     */
    interface LightControlCallback {
        /**
         * @param index        0 颜色，1 色温，其它只显示告警
         * @param colorfulMode true 时为编辑动作，状态取本地缓存
         */
        void bind(Device device, Action action, int index, boolean colorfulMode);

        void moveToLevel(int level, int propertyResponse);

        void setDutyCycle(String command, int level, int propertyResponse);

        void setHue(String command, int value3, int propertyResponse);

        void setColorLevel(String command, int value3, int value4, int propertyResponse);

        void setTemperatureValues(String command, int value2, int keepRefreshing, int value3, int value4, boolean sendTemperatures);

        void toggleLight();

        void applyTheme(JSONObject param);

        /**
         * 恢复到之前保存的状态
         */
        void restoreStatus();

        /**
         * 灯的状态上报
         */
        void onStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payload);
    }
}
