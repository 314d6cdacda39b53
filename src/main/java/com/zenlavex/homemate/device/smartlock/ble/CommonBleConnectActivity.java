/*
 * Opens the activity class named by the "type_to_when_connect" extra, passing the device, once
 * LockConnectActivity reports the lock connected; it finishes itself in every case, and with no
 * name it only finishes.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.device.smartlock.LockConnectActivity;

/**
 * 先连接门锁，连上后打开 "type_to_when_connect" 指定的界面并带上设备
 */
public class CommonBleConnectActivity extends LockConnectActivity {

    @Override
    protected void onLockConnected() {
        String target = getIntent().getStringExtra("type_to_when_connect");
        if (!TextUtils.isEmpty(target)) {
            Intent intent = new Intent();
            intent.setClassName(this, target);
            intent.putExtra("device", device);
            startActivity(intent);
        }
        finish();
    }
}
