package com.zenlavex.homemate.util;

import android.app.Activity;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 设备离线时的提示框
 */
public class NetworkHintUtil {

    /**
     * @param wifiDevice true 为 wifi 设备离线（检查设备的 wifi），false 为主机离线（检查主机网络）
     */
    public static void showHint(Activity activity, boolean wifiDevice) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(activity.getString(R.string.uic_device_offline_title));
        dialog.showSingleKnowBtnDialog(activity.getString(wifiDevice
                ? R.string.uic_hint_wifi_device_offline : R.string.uic_hint_hub_offline));
    }
}
