/*
 * Copies the map key from the application's global settings into the location SDK before location
 * is used, and does nothing when the settings object is missing or the key is empty.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.zenlavex.homemate.application.ViHomeApplication;

public class AMapKeyInitializer {

    public static void initApiKey(Context context) {
        if (ViHomeApplication.sAppSetting != null) {
            String key = ViHomeApplication.sAppSetting.getaMapKey();
            // 设置二进制文件Key，传入申请好的 Key，必须设置否则 SDK 无法正常工作
            if (!TextUtils.isEmpty(key)) {
                AMapLocationClient.setApiKey(key);
            }
        }
    }
}
