/*
 * Shows a smart lock's safety state and sends taps to member management, unlock records,
 * authorized unlock or a firmware upgrade. The state line is rebuilt from the cached device status
 * on every onResume and on every status change the base class reports. onCreate picks the firmware
 * row behaviour once. C1 models get a FirmwareUpdateView. BLE locks register with
 * DeviceVersionManager, so that onVersionInfosChanged can store a matching new version; a tap
 * hands it to UpdateManager, whose step reports arrive in onUpdateBean. Other locks hide the row.
 * The version listener is removed again in onDestroy.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.ble.version.BleVersionStore;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.hub.DeviceVersionManager;
import com.zenlavex.homemate.device.hub.UpdateBean;
import com.zenlavex.homemate.device.hub.UpdateListener;
import com.zenlavex.homemate.device.hub.UpdateManager;
import com.zenlavex.homemate.device.smartlock.ble.BleAddMemberActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateView;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 智能门锁：显示门锁安全状态，进入成员管理、开锁记录、授权开锁；C1 门锁和蓝牙门锁还显示固件升级
 */
public class SmartLockActivity extends BaseControlActivity implements View.OnClickListener, UpdateListener,
        DeviceVersionManager.VersionListener {
    private TextView stateText;
    /**
     * Assigned only on the BLE lock path; onVersionInfosChanged and onUpdateBean write their text
     * into it.
     */
    private TextView updateStepText;
    /**
     * 服务器给蓝牙门锁的新固件（按扩展地址、类型 12 查询）
     */
    private DeviceNewVersionInfo newVersionInfo;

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
        // The C1 check runs first, so a C1 model never reaches the BLE branch. A null device skips
        // this branch and is passed to isBleLock as it is.
        if (device != null && ControllerManager.getInstance().isC1Model(device.getModel())) {
            new FirmwareUpdateView(this, device, (RelativeLayout) firmware).checkUpdate();
        } else if (ControllerManager.isBleLock(device)) {
            // 蓝牙门锁：有新固件时点这一行经 UpdateManager 升级，显示升级的每一步
            updateStepText = (TextView) firmware.findViewById(R.id.tvUpdateStep);
            firmware.setOnClickListener(this);
            // Registering before checkForUpdates lets the results of this check reach
            // onVersionInfosChanged.
            DeviceVersionManager.getInstance().addListener(this);
            DeviceVersionManager.getInstance().checkForUpdates();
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
        // Reads the status from DeviceStatusManager by deviceId instead of using the status passed
        // to onDeviceStatusChanged, so onResume and status changes show the same source.
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        LockSafetyProblem problem = LockSafetyChecker.check(this, device, status);
        stateText.setText(problem.getHomeTip());
        // The tip text and its colour both come from the single LockSafetyProblem that
        // LockSafetyChecker picks for this device and status.
        stateText.setTextColor(getResources().getColor(problem.getHomeTiptextColorResId()));
    }

    @Override
    public void onClick(View v) {
        // Only the three navigation rows set target. The firmware row and unknown views return
        // before an Intent is built.
        Class<?> target;
        if (v.getId() == R.id.tv_lock_members) {
            target = BleAddMemberActivity.class;
        } else if (v.getId() == R.id.tv_lock_records) {
            target = ControllerManager.isBleLock(device) ? BleLockRecordActivity.class : LockRecordActivity.class;
        } else if (v.getId() == R.id.tv_lock_authorize) {
            target = Auth9113LockActivity.class;
        } else if (v.getId() == R.id.rl_lock_firmware) {
            // A tap before a matching version has been reported does nothing.
            if (newVersionInfo != null) {
                UpdateManager.getInstance(this, this).requestUpdate(device, newVersionInfo);
            }
            return;
        } else {
            super.onClick(v);
            return;
        }
        Intent intent = new Intent(this, target);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onVersionInfosChanged(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        // The loop does not stop at the first match, so if several infos match, the last one is
        // kept.
        for (DeviceNewVersionInfo info : deviceNewVersionInfos) {
            // Infos for other devices or of another type are skipped and leave any earlier
            // newVersionInfo in place.
            if (info.getType() == 12 && StringUtil2.isEqual(device.getExtAddr(), info.getTarget())) {
                newVersionInfo = info;
                updateStepText.setText(R.string.find_new_rom_version);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onCountChanged(int count) {
    }

    /**
     * 升级的每一步；升级完成（isNew）时显示门锁的新版本
     */
    @Override
    public void onUpdateBean(UpdateBean updateBean) {
        // Step reports for other devices pass through the same listener; only those whose target
        // equals this lock's extended address are shown.
        if (updateBean == null || !StringUtil2.isEqual(device.getExtAddr(), updateBean.getTarget())) {
            return;
        }
        if (updateBean.isNew()) {
            // Clearing the stored version makes later taps on the row do nothing until a new
            // version is reported.
            newVersionInfo = null;
            updateStepText.setText(getString(R.string.current_rom_version) + BleVersionStore.getVersion(device.getUid()));
        } else {
            // Any report that is not yet isNew replaces the row text with its current step.
            updateStepText.setText(updateBean.getUpdateStep());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared manager before teardown, so later version results are not
        // delivered to this destroyed activity.
        DeviceVersionManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
