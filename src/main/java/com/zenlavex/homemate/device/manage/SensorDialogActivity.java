/*
 * Pops up a sensor's name, icon and a one-line status, with a jump to settings or a close button.
 * onCreate closes the screen at once without a "device" extra; refreshStatus reads the status from
 * DeviceStatusManager and runs again whenever a refresh event touches the deviceStatus table.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

/**
 * 安防页面上弹出的传感器详情：名称、图标、在线和报警状态，可进入设置。需要 intent 中的 "device"。
 */
public class SensorDialogActivity extends BaseActivity {
    private Device device;
    private TextView statusText;
    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_dialog);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.sensorDialogName)).setText(device.getDeviceName());
        statusText = (TextView) findViewById(R.id.sensorDialogStatus);
        iconView = (ImageView) findViewById(R.id.sensorDialogIcon);
        // Both clicks go to this activity's onClick; other ids fall through to the base class.
        findViewById(R.id.sensorDialogSetting).setOnClickListener(this);
        findViewById(R.id.sensorDialogClose).setOnClickListener(this);
        refreshStatus();
    }

    private void refreshStatus() {
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(device.getDeviceId());
        // A missing status is treated as offline.
        boolean online = status != null && status.isOnline();
        iconView.setImageResource(ActionDescriptionUtil.getDeviceIconRes(device, false, online));
        int text;
        // Offline wins over alarm; when online, a non-zero alarmType or value1 shows alarm, e.g.
        // alarmType 0 with value1 1 gives the alarm text, and both 0 gives normal.
        if (!online) {
            text = R.string.OFFLINE_DEVICE;
        } else if (status.getAlarmType() != 0 || status.getValue1() != 0) {
            text = R.string.sensor_dialog_alarm;
        } else {
            text = R.string.sensor_dialog_normal;
        }
        statusText.setText(text);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // device is checked because onCreate may have finished early, leaving it null.
        if (device != null && event != null && event.tableNames != null && event.tableNames.contains("deviceStatus")) {
            refreshStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sensorDialogSetting) {
            Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            // The popup closes once the settings screen is opened.
            finish();
        } else if (v.getId() == R.id.sensorDialogClose) {
            finish();
        } else {
            super.onClick(v);
        }
    }
}
