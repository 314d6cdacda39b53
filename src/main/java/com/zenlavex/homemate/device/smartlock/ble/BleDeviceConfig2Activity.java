/*
 * After pairing, reads the lock's firmware version over BLE and then lets the user go on to
 * SmartLockActivity. onCreate registers with BleStateNotifier and asks BleLockManager.readVersion.
 * Once the version is saved and announced, showCurrentVersion reads it back from BleVersionStore.
 * The listener is cleared in onDestroy.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.ble.version.BleVersionStore;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.BleLockManager;
import com.zenlavex.homemate.device.smartlock.ble.firmware.BleStateNotifier;
import com.zenlavex.homemate.device.smartlock.ble.firmware.VersionDisplay;

/**
 * 门锁配网完成后的第二步：经蓝牙读出门锁固件信息保存，完成后进入门锁界面
 */
public class BleDeviceConfig2Activity extends BaseBleConnectActivity implements VersionDisplay.Listener {
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_connect);
        infoText = (TextView) findViewById(R.id.tv_lock_connect_state);
        View doneButton = findViewById(R.id.btn_lock_connect_retry);
        ((TextView) doneButton).setText(R.string.lock_config_done);
        // Tapping done opens the lock screen with the same device and then closes this step.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BleDeviceConfig2Activity.this, SmartLockActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                finish();
            }
        });
        // The device check comes after the views are set up; a missing device closes the screen
        // before any BLE work starts.
        if (device == null) {
            finish();
            return;
        }
        infoText.setText(R.string.lock_connecting);
        // The listener is set before readVersion starts, so the version notification has a
        // receiver when it comes.
        BleStateNotifier.getInstance().setListener(this);
        BleLockManager.getInstance().readVersion(device);
    }

    @Override
    public void showCurrentVersion() {
        // A notification that arrives while the screen is closing is not shown.
        if (!isFinishing()) {
            infoText.setText(getString(R.string.lock_config_version, BleVersionStore.getVersion(device.getUid())));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared notifier's listener so it no longer refers to this activity.
        BleStateNotifier.getInstance().setListener(null);
        super.onDestroy();
    }
}
