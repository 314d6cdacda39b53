/*
 * Connects to the lock over Bluetooth using the device's Bluetooth address, starting as soon as
 * the screen opens; the device comes from BaseBleConnectActivity. A successful connection calls
 * onLockConnected, which subclasses can override. A stopped attempt shows the failure text and a
 * retry button that starts the connection again.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.smartlock.ble.BaseBleConnectActivity;

/**
 * 连接门锁：打开即开始蓝牙连接，连上后以 RESULT_OK 返回；失败可重试
 */
public class LockConnectActivity extends BaseBleConnectActivity {
    private TextView stateText;
    private View retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_connect);
        stateText = (TextView) findViewById(R.id.tv_lock_connect_state);
        retryButton = findViewById(R.id.btn_lock_connect_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConnect();
            }
        });
        // The retry listener is set before this check, but with no device the screen closes before
        // any connection is tried.
        if (device == null) {
            finish();
            return;
        }
        startConnect();
    }

    private void startConnect() {
        // Each attempt hides the retry button until that attempt stops.
        retryButton.setVisibility(View.GONE);
        stateText.setText(R.string.lock_connecting);
        connectBle(device.getBlueExtAddr());
    }

    @Override
    protected void onBleConnected() {
        super.onBleConnected();
        onLockConnected();
    }

    /**
     * 连上门锁后的去向，默认带结果返回
     */
    protected void onLockConnected() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onConnectStop() {
        super.onConnectStop();
        // This step is skipped while the activity is finishing, so a closing screen does not show
        // the failure state.
        if (!isFinishing()) {
            stateText.setText(R.string.ble_lock_connect_fail);
            retryButton.setVisibility(View.VISIBLE);
        }
    }
}
