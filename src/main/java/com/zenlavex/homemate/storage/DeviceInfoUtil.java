/*
 * Stores a model id per MAC in the "device_info" preferences under the key "model_" + mac. A null
 * mac produces the key "model_null".
 */
package com.zenlavex.homemate.storage;

import android.content.Context;

/**
 * 配网时得到的设备型号，按设备mac保存
 */
public class DeviceInfoUtil {
    public static void saveModelId(Context context, String mac, String modelId) {
        context.getApplicationContext().getSharedPreferences("device_info", Context.MODE_PRIVATE)
                .edit().putString("model_" + mac, modelId).apply();
    }
}
