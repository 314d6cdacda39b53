/*
 * Shows a camera's icon, online status and info text. All three are refreshed on each resume,
 * while a status change from the base class updates only the status text. The layout is set after
 * the base onCreate has resolved the device.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 没有视频插件的摄像头：显示摄像头图标、在线状态和摄像头信息，右上角进入定时和设置
 */
public class CameraActivity extends BaseControlActivity {
    protected NavigationBar navigationBar;
    protected TextView statusText;
    protected TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        statusText = (TextView) findViewById(R.id.cameraStatusText);
        infoText = (TextView) findViewById(R.id.cameraInfoText);
        // Without a device the screen finishes, and onResume also checks for a null device.
        if (device == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        navigationBar.setCenterTitleText(deviceName);
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        // A missing status counts as offline, which selects both the offline icon and the offline
        // text.
        boolean online = status != null && status.isOnline();
        ((ImageView) findViewById(R.id.cameraIcon)).setImageResource(ActionDescriptionUtil.getDeviceIconRes(device, false, online));
        statusText.setText(getString(online ? R.string.fast_control_online : R.string.OFFLINE_DEVICE));
        CameraInfo cameraInfo = new CameraInfoDao().getCameraInfo(uid);
        // Type -1 is shown when no CameraInfo is stored for the uid.
        infoText.setText(String.format(getString(R.string.camera_info), uid, cameraInfo != null ? cameraInfo.getType() : -1));
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        // The icon keeps the state from the last onResume.
        statusText.setText(getString(deviceStatus.isOnline() ? R.string.fast_control_online : R.string.OFFLINE_DEVICE));
    }
}
