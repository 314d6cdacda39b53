/*
 * Each time the screen resumes with a device, connects over Bluetooth through SmartLockBleManager,
 * syncs records with BleRecordManager and then redraws the list.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.ble.record.BleRecordManager;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.model.family.FamilyManager2;

/**
 * 蓝牙门锁的开锁记录：打开时连接门锁，同步新记录后刷新
 */
public class BleLockRecordActivity extends LockRecordActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device there is no Bluetooth address to connect to.
        if (device == null) {
            return;
        }
        SmartLockBleManager.getInstance().connect(this, device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
            @Override
            public void onConnected() {
                BleRecordManager.getInstance().syncRecord(FamilyManager2.getCurrentFamilyId(), device);
                // The callback can arrive after the scan delay, when the screen may already be
                // closing.
                if (!isFinishing()) {
                    showRecords();
                }
            }
        });
    }
}
