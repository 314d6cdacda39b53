/*
 * Shows a device-offline dialog whose diagnose button opens DeviceDiagnosisActivity. The extras
 * depend on whether a Wi-Fi device or a hub went offline. showHint builds the dialog and its
 * button listener, and createDiagnosisIntent chooses the extras only when the button is pressed,
 * so the hub's sub-device list is read at click time, not when the dialog appears.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Intent;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.manage.DeviceDiagnosisActivity;
import com.zenlavex.homemate.device.manage.Diagnosis;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;

/**
 * 设备离线时的提示框，"诊断"进入对应的诊断页
 */
public class NetworkHintUtil {

    /**
     * @param device     离线的设备
     * @param wifiDevice true 为 wifi 设备离线（检查设备的 wifi），false 为主机离线（检查主机网络）
     */
    public static void showHint(final Activity activity, final Device device, final boolean wifiDevice) {
        // A missing or finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(activity.getString(R.string.uic_device_offline_title));
        dialog.showTwoBtnCustomDialog(activity.getString(wifiDevice
                ? R.string.uic_hint_wifi_device_offline : R.string.uic_hint_hub_offline), activity.getString(R.string.diagnose),
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The dialog is dismissed before the diagnosis page starts, so it does not
                        // stay open behind it.
                        dialog.dismiss();
                        activity.startActivity(createDiagnosisIntent(activity, device, wifiDevice));
                    }
                });
    }

    /**
     * wifi 设备：WifiDiagnosisFragment 诊断该设备（diagnosisBean 类型 1）；
     * 主机离线：ZigbeeDiagnosisFragment 列出主机下的子设备（主机为 MixPad 时不带 diagnosisType，其他主机为 2）
     */
    private static Intent createDiagnosisIntent(Activity activity, Device device, boolean wifiDevice) {
        Intent intent = new Intent(activity, DeviceDiagnosisActivity.class);
        if (wifiDevice) {
            Diagnosis diagnosis = new Diagnosis();
            // Type 1 with the device itself tells the diagnosis page to check that single Wi-Fi
            // device.
            diagnosis.setDisgnosisType(1);
            diagnosis.setDevice(device);
            intent.putExtra("diagnosisBean", diagnosis);
        } else {
            DeviceManager deviceManager = DeviceManager.getInstance();
            // Looks up the hub for the offline device's uid and passes that hub's sub-devices. The
            // cast requires the returned list to be Serializable so it can travel in the intent.
            intent.putExtra("diagnosisDeviceList", (Serializable) deviceManager.getSubDevices(deviceManager.getHubDevice(device.getUid())));
            // diagnosisType 2 is added only when no MixPad is found for this uid. Otherwise the
            // extra is left out.
            if (deviceManager.getMixPadDevice(device.getUid()) == null) {
                intent.putExtra("diagnosisType", 2);
            }
        }
        return intent;
    }
}
