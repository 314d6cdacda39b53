/*
 * After a firmware upload, runs a countdown on a handler while the lock restarts. Once fewer than
 * 50 seconds remain and no reconnect has happened, it tries to reconnect over BLE on each tick.
 * Two seconds after a reconnect it reads the lock's version. startCountdown begins the chain, and
 * each delayed MSG_COUNTDOWN message lowers the count and calls tick, which reports through
 * UpgradeCallback. Most BLE failure callbacks end the upgrading state with finishUpgrade(true).
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.update.UpgradeBase;
import com.zenlavex.homemate.uart.UartManager;

/**
 * C1 升级类，固件上传完成后倒计时重连门锁并读取版本信息
 */
public class SmartLockUpgradeManager extends UpgradeBase implements SmartLockBleManager.BleLockStateListener, BleLockManager.Listener {

    private static SmartLockUpgradeManager instance;
    /**
     * 倒计时总秒数
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * #倒计时，用于重新获取版本号
     */
    private static final int MSG_COUNTDOWN = 1;
    private static final int MSG_READ_VERSION = 2;
    /**
     * #剩余50s重新连接
     */
    private static final int RECONNECT_THRESHOLD = 50;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * first creates the singleton.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                // The count is lowered before tick, so a count of 60 is first reported as 59.
                countdown--;
                tick();
            } else if (msg.what == MSG_READ_VERSION) {
                AppLogger.logger().log("mHandler 处理延时读取版本信息");
                // Reads from the device stored by startCountdown.
                bleLockManager.readVersion(device);
            }
        }
    };
    private BleLockManager bleLockManager;
    private SmartLockBleManager bleManager;
    /**
     * 倒计时长
     */
    private int countdown;
    private UpgradeCallback callback;
    private WeakReference<BaseActivity> activityRef;
    /**
     * Reset by startCountdown and set by the connect callback. It stops further connect attempts
     * and decides whether the end reports onCountdownFinish or onReconnectFail.
     */
    private boolean reconnected;
    private Device device;

    private SmartLockUpgradeManager() {
    }

    public static synchronized SmartLockUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (SmartLockUpgradeManager.class) {
                if (instance == null) {
                    instance = new SmartLockUpgradeManager();
                }
            }
        }
        // Runs on every call, so each getInstance call registers this instance as listener on both
        // BLE managers again.
        instance.initManagers();
        return instance;
    }

    private void initManagers() {
        bleLockManager = BleLockManager.getInstance();
        bleLockManager.setListener(this);
        bleManager = SmartLockBleManager.getInstance();
        bleManager.setListener(this);
    }

    public void setActivity(BaseActivity activity) {
        // Held weakly so this long-lived singleton does not keep a finished activity alive;
        // connect passes null once it is gone.
        this.activityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * Worked example: from 60, ticks report 59 down to 0, and the first connect attempt comes at
     * 49. The following message makes the count -1 and ends the upgrade, about 61 seconds after
     * startCountdown.
     */
    public void tick() {
        if (countdown < 0) {
            finishUpgrade(true);
            if (handler != null) {
                // A version read scheduled by a late reconnect is cancelled once the countdown
                // ends.
                handler.removeMessages(MSG_READ_VERSION);
            }
            if (callback != null) {
                if (!reconnected) {
                    callback.onReconnectFail();
                } else {
                    callback.onCountdownFinish();
                }
            }
        } else {
            AppLogger.logger().log("固件上传完成，开始60s倒计时检查门锁是否重启完成 " + countdown + "s");
            if (callback != null) {
                callback.onCountdown(countdown);
            }
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            // #剩余不足50s且还未重连时，每秒尝试连接
            if (!reconnected && countdown < RECONNECT_THRESHOLD) {
                connect(device, new SmartLockBleManager.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        reconnected = true;
                        AppLogger.logger().log("重新连接设备成功，开始获取设备信息");
                        if (handler != null) {
                            // Clearing first means repeated connect callbacks leave only one
                            // pending version read.
                            handler.removeMessages(MSG_READ_VERSION);
                            //开始获取信息
                            handler.sendEmptyMessageDelayed(MSG_READ_VERSION, 2000);
                        }
                    }
                });
            }
        }
    }

    /**
     * Pending countdown messages are removed first, so calling this again restarts the count
     * instead of running two tick chains.
     */
    public void startCountdown(Device device) {
        setUpgrading(true);
        //升级倒计时开始
        reconnected = false;
        this.device = device;
        countdown = COUNTDOWN_SECONDS;
        handler.removeMessages(MSG_COUNTDOWN);
        // #延时1s开始倒计时
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    /**
     * Calls back at once when both the UART link for the lock's BLE address and the BLE manager
     * report connected. While a scan is running it returns with no callback, so a later tick tries
     * again.
     */
    public void connect(Device device, SmartLockBleManager.ConnectCallback callback) {
        if (bleManager == null) {
            bleManager = SmartLockBleManager.getInstance();
            bleManager.setListener(this);
        }
        if (device != null) {
            if (UartManager.getInstance().isConnected(device.getBlueExtAddr()) && bleManager.isConnected()) {
                AppLogger.traceLogger().trace("蓝牙已经连接成功，可以直接发送命令");
                if (callback != null) {
                    callback.onConnected();
                }
            } else if (bleManager.isScanning()) {
                //扫描中，不走扫描
                AppLogger.traceLogger().trace("已经开始扫描，无需重新开始");
            } else {
                bleManager.connect(activityRef != null ? activityRef.get() : null, device.getBlueExtAddr(), callback);
            }
        } else {
            AppLogger.logger().log("device is null");
        }
    }

    @Override
    public void onBleNotSupport() {
        finishUpgrade(true);
        AppLogger.logger().e("onBleNotSupport");
    }

    @Override
    public void onBleNotOpen() {
        finishUpgrade(true);
        AppLogger.logger().e("onBleNotOpen");
    }

    @Override
    public void onBleStateError() {
        finishUpgrade(true);
        AppLogger.logger().e("onBleStateError");
    }

    @Override
    public void onBleScanStart() {
        AppLogger.logger().e("onBleScanStart");
    }

    @Override
    public void onBleScanEnd() {
        finishUpgrade(true);
    }

    @Override
    public void onBlePermissionDenied() {
        finishUpgrade(true);
        AppLogger.logger().e("onBlePermissionDenied");
    }

    @Override
    public void onBlePermissionRefused() {
        finishUpgrade(true);
        AppLogger.traceLogger().e("onBlePermissionDenied");
    }

    @Override
    public void onBleConnectFail() {
        finishUpgrade(true);
        AppLogger.logger().e("onBleConnectFail");
    }

    @Override
    public void onBleDisconnect() {
        finishUpgrade(true);
    }

    @Override
    public void onDataNotExists() {
        finishUpgrade(true);
        AppLogger.logger().e("onDataNotExists");
    }

    @Override
    public void onBleConnect() {
        AppLogger.logger().e("onBleConnect");
    }

    @Override
    public void onBleCheckFail(int event) {
        finishUpgrade(true);
        if (event == 2 || event == 4 || event == 3) {
            //结束倒计时
            countdown = 0;
            handler.removeMessages(MSG_COUNTDOWN);
        }
        if (callback != null) {
            callback.onBleError(event);
        }
    }

    public interface UpgradeCallback {
        /**
         * 倒计时回调
         *
         * @param countdown 倒计时
         */
        void onCountdown(int countdown);

        /**
         * 倒计时结束时仍未重新连接
         */
        void onReconnectFail();

        /**
         * 蓝牙状态错误
         */
        void onBleError(int event);

        /**
         * 倒计时结束时已重新连接
         */
        void onCountdownFinish();
    }
}
