/*
 * Starts and stops the Danale SDK smart link that sends Wi-Fi details to cameras waiting for
 * setup; startSmartAdd checks its input first, while stopSmartAdd always forwards to the SDK.
 */
package com.zenlavex.homemate.camera.danale;

import com.danale.entity.WifiInfoEntity;
import com.danale.sdk.Danale;

/**
 * 把要连接的 Wi-Fi 告诉附近待配网的摄像头（smart link）
 */
public class DanaleSmartAddPresenterImpl {

    /**
     * 仅扫描模式（SSID 与密码都为空）时不发送
     */
    public void startSmartAdd(WifiInfoEntity wifiInfo) {
        // A null wifiInfo is ignored as well; an SSID with an empty password is still sent.
        if (wifiInfo == null || (isEmpty(wifiInfo.getSsid()) && isEmpty(wifiInfo.getPassword()))) {
            return;
        }
        Danale.get().startSmartLink(wifiInfo);
    }

    public void stopSmartAdd() {
        Danale.get().stopSmartLink();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
