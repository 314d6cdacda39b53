package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleAddMemberActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateView;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;

/**
 * 智能门锁：显示门锁安全状态，进入成员管理、开锁记录、授权开锁；C1 门锁还显示固件版本和升级
 */
public class SmartLockActivity extends BaseControlActivity implements View.OnClickListener {
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock);
        ((TextView) findViewById(R.id.tv_lock_name)).setText(deviceName);
        stateText = (TextView) findViewById(R.id.tv_lock_state);
        findViewById(R.id.tv_lock_members).setOnClickListener(this);
        findViewById(R.id.tv_lock_records).setOnClickListener(this);
        findViewById(R.id.tv_lock_authorize).setOnClickListener(this);
        View firmware = findViewById(R.id.rl_lock_firmware);
        if (device != null && ControllerManager.getInstance().isC1Model(device.getModel())) {
            new FirmwareUpdateView(this, device, (RelativeLayout) firmware).checkUpdate();
        } else {
            firmware.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showState();
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        super.onDeviceStatusChanged(deviceStatus);
        showState();
    }

    private void showState() {
        if (device == null) {
            return;
        }
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        LockSafetyProblem problem = LockSafetyChecker.check(this, device, status);
        stateText.setText(problem.getHomeTip());
        stateText.setTextColor(getResources().getColor(problem.getHomeTiptextColorResId()));
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        if (v.getId() == R.id.tv_lock_members) {
            target = BleAddMemberActivity.class;
        } else if (v.getId() == R.id.tv_lock_records) {
            target = ControllerManager.isBleLock(device) ? BleLockRecordActivity.class : LockRecordActivity.class;
        } else if (v.getId() == R.id.tv_lock_authorize) {
            target = Auth9113LockActivity.class;
        } else {
            super.onClick(v);
            return;
        }
        Intent intent = new Intent(this, target);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
