/*
 * Base for screens that talk to a BLE lock. It reads the "device" extra, connects through the
 * SmartLockBleManager singleton and turns its callbacks into subclass hooks. A connect call first
 * fires onBleConnectStart or onConnectStart. On success it dismisses the loading dialog and calls
 * onConnectStop, onBleConnected and the optional callback, in that order. Each failure callback
 * goes through connectFailed instead, which dismisses the dialog, calls onConnectStop and shows a
 * toast.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 需要蓝牙连接门锁的界面基类：取 intent 的 "device"，连接门锁并在开始、连上、结束时回调子类，
 * 连接失败时提示
 */
public class BaseBleConnectActivity extends BaseActivity implements SmartLockBleManager.BleLockStateListener {
    protected Device device;
    protected NavigationBar navigationBar;
    protected CustomizeDialog dialog;
    /**
     * Created on first use, not cancelable, and reused for later shows.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
    }

    protected void showLoadingDialog() {
        // No dialog is shown while the activity is finishing, because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // The isShowing check makes repeated calls harmless.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 连接门锁，连上后回调 onBleConnected
     */
    protected void connectBle(String blueExtAddr) {
        // connectBle and connectBleLock differ only in which start hook they fire and whether a
        // caller callback is attached.
        onBleConnectStart();
        connect(blueExtAddr, null);
    }

    /**
     * 连接门锁，连上后回调 onBleConnected 和 callback
     */
    protected void connectBleLock(String blueExtAddr, SmartLockBleManager.ConnectCallback callback) {
        onConnectStart();
        connect(blueExtAddr, callback);
    }

    private void connect(String blueExtAddr, final SmartLockBleManager.ConnectCallback callback) {
        SmartLockBleManager manager = SmartLockBleManager.getInstance();
        // Registers this activity for the failure callbacks below before the connection starts.
        manager.setListener(this);
        manager.connect(this, blueExtAddr, new SmartLockBleManager.ConnectCallback() {
            @Override
            public void onConnected() {
                // The connection can complete after the screen has closed; nothing is then
                // dismissed or called back.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                // onConnectStop runs before onBleConnected, and the caller's callback runs last,
                // so subclasses see the end of the attempt before the connected state.
                onConnectStop();
                onBleConnected();
                if (callback != null) {
                    callback.onConnected();
                }
            }
        });
    }

    /**
     * 开始连接（connectBle）
     */
    protected void onBleConnectStart() {
    }

    /**
     * 已连上门锁
     */
    protected void onBleConnected() {
    }

    /**
     * 开始连接（connectBleLock）
     */
    protected void onConnectStart() {
    }

    /**
     * 连接结束，无论成败
     */
    protected void onConnectStop() {
    }

    /**
     * Shared by all failure callbacks. It is skipped once the activity is finishing or destroyed.
     */
    private void connectFailed() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        onConnectStop();
        ToastUtil.show(R.string.ble_lock_connect_fail);
    }

    @Override
    public void onBleNotSupport() {
        connectFailed();
    }

    @Override
    public void onBleNotOpen() {
        connectFailed();
    }

    @Override
    public void onBleStateError() {
        connectFailed();
    }

    /**
     * Scan, onBleConnect and disconnect notifications change nothing here; only the failure
     * callbacks end an attempt.
     */
    @Override
    public void onBleScanStart() {
    }

    @Override
    public void onBleScanEnd() {
    }

    @Override
    public void onBlePermissionDenied() {
        connectFailed();
    }

    @Override
    public void onBlePermissionRefused() {
        connectFailed();
    }

    @Override
    public void onBleConnectFail() {
        connectFailed();
    }

    @Override
    public void onBleDisconnect() {
    }

    @Override
    public void onDataNotExists() {
        connectFailed();
    }

    @Override
    public void onBleConnect() {
    }

    @Override
    public void onBleCheckFail(int event) {
        connectFailed();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the loading dialog before teardown keeps it from outliving its window.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
