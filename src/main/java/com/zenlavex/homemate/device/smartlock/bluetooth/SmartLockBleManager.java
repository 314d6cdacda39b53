/*
 * Tracks at most one connected lock by its Bluetooth address. connect() marks a scan as running
 * and, after a fixed main-thread delay, looks the address up with BleLockStandIn.find. It then
 * either records the address as connected or reports that no data exists. State changes go to the
 * single BleLockStateListener slot, while the per-call ConnectCallback hears only about success. A
 * connect issued while a scan is running is ignored apart from a debug log.
 */
package com.zenlavex.homemate.device.smartlock.bluetooth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

/**
 * 蓝牙门锁的连接：按蓝牙地址扫描并连接门锁（一次只连一把），连接状态和失败原因回调给 BleLockStateListener
 */
public class SmartLockBleManager {
    /**
     * 扫描到连上所需的时间
     */
    private static final long SCAN_MILLIS = 300;
    /**
     * Lazily created in the synchronized getInstance and shared app-wide.
     */
    private static SmartLockBleManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleLockStateListener listener;
    /**
     * Null means not connected; isConnected and getConnectedLock both derive from this field.
     */
    private String connectedAddress;
    /**
     * Set when a scan starts and cleared when its delayed task runs, so at most one scan is
     * pending.
     */
    private boolean scanning;

    public interface ConnectCallback {
        void onConnected();
    }

    public interface BleLockStateListener {
        void onBleNotSupport();

        void onBleNotOpen();

        void onBleStateError();

        void onBleScanStart();

        void onBleScanEnd();

        void onBlePermissionDenied();

        void onBlePermissionRefused();

        void onBleConnectFail();

        void onBleDisconnect();

        void onDataNotExists();

        void onBleConnect();

        void onBleCheckFail(int event);
    }

    public static synchronized SmartLockBleManager getInstance() {
        if (instance == null) {
            instance = new SmartLockBleManager();
        }
        return instance;
    }

    public void setListener(BleLockStateListener listener) {
        this.listener = listener;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isConnected() {
        return connectedAddress != null;
    }

    public boolean isConnected(String address) {
        // A null address is never reported as connected.
        return address != null && address.equals(connectedAddress);
    }

    /**
     * 已连上的门锁，没有连接时为 null
     */
    public BleLockStandIn getConnectedLock() {
        return connectedAddress == null ? null : BleLockStandIn.find(connectedAddress);
    }

    /**
     * 扫描并连接 address 处的门锁；已连上同一把锁时直接回调。连上另一把锁前先断开当前的
     */
    public void connect(Activity activity, final String address, final ConnectCallback callback) {
        // Already connected to the same address: the callback fires at once and no scan runs.
        if (isConnected(address)) {
            if (callback != null) {
                callback.onConnected();
            }
            return;
        }
        if (scanning) {
            AppLogger.device().debug("ble scan already running");
            return;
        }
        // Drops any current lock first, which fires onBleDisconnect before onBleScanStart.
        disconnect();
        scanning = true;
        if (listener != null) {
            listener.onBleScanStart();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before the lookup so a callback can start a new connect right away.
                scanning = false;
                // On a miss the listener gets onDataNotExists then onBleScanEnd, and the
                // ConnectCallback is never called.
                if (BleLockStandIn.find(address) == null) {
                    if (listener != null) {
                        listener.onDataNotExists();
                        listener.onBleScanEnd();
                    }
                    return;
                }
                // The success path reports onBleConnect but not onBleScanEnd.
                connectedAddress = address;
                if (listener != null) {
                    listener.onBleConnect();
                }
                if (callback != null) {
                    callback.onConnected();
                }
            }
        }, SCAN_MILLIS);
    }

    public void disconnect() {
        // Notifies only when a lock was connected, so repeated calls do nothing.
        if (connectedAddress != null) {
            connectedAddress = null;
            if (listener != null) {
                listener.onBleDisconnect();
            }
        }
    }

    /**
     * 只在连着 address 时断开
     */
    public void disconnect(String address) {
        if (isConnected(address)) {
            disconnect();
        }
    }
}
