/*
 * Reports upload progress for a firmware image in 4096-byte steps, one main-thread task every 20
 * ms, and then hands the whole image to the lock in a single upgrade call. The per-chunk tasks
 * only report progress. cancel() sets a shared flag and drops all pending tasks; upload() clears
 * that flag. On success it disconnects Bluetooth and starts SmartLockUpgradeManager's countdown
 * for the device held by BleLockManager.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

import java.util.List;

/**
 * 经蓝牙把固件分块写入门锁，按块回调上传进度，写完交给门锁校验，校验通过后由 SmartLockUpgradeManager 等门锁重启
 */
public class BleUpgrader {
    /**
     * 每块的字节数和两块之间的间隔
     */
    private static final int CHUNK = 4096;
    private static final long CHUNK_MILLIS = 20;
    /**
     * Bound to the main looper, so every progress and result callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BleUpgradeCallback callback;
    private boolean cancelled;

    public interface BleUpgradeCallback {
        /**
         * @param cmd 0 表示读取门锁版本后的结果；result 为仍需升级的固件，为空表示已是最新
         */
        void onVersionLoaded(int cmd, boolean isUpgradeForce, List<FirmwareUpGrateInfo> result);

        void onDownloading();

        void onDownloadError(int errorCode);

        void onUploadProgress(int progress);

        void onVersionChecking(int progress);

        void onUploadError(int errorCode);

        void onConnectFailed();

        void onPulling();

        void onPullingFailed();

        void onUploadFailed();

        void onFinished();
    }

    public BleUpgrader(BleUpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes every queued task of this handler, including those from an earlier upload.
     */
    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void upload(final BleLockStandIn lock, final byte[] image, final String newVersion) {
        cancelled = false;
        // Ceiling division: 10000 bytes gives 14095 / 4096 = 3 chunks, and an empty image still
        // gives 1 chunk.
        final int chunks = Math.max(1, (image.length + CHUNK - 1) / CHUNK);
        // 最后一块写完后再过一个间隔，门锁才校验固件
        for (int i = 1; i <= chunks + 1; i++) {
            final int sent = i;
            // Task i runs at 20 * i ms, so with 3 chunks progress fires at 20, 40 and 60 ms and
            // verification at 80 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips a task that was already queued when cancel() ran.
                    if (cancelled) {
                        return;
                    }
                    if (sent <= chunks) {
                        // With 3 chunks this reports 33, 66 and 100.
                        callback.onUploadProgress(sent * 100 / chunks);
                    } else {
                        callback.onVersionChecking(100);
                        if (lock.upgrade(image, newVersion)) {
                            callback.onFinished();
                            // 门锁写完固件就重启，蓝牙断开；倒计时等它重启后重连并读版本确认
                            SmartLockBleManager.getInstance().disconnect();
                            SmartLockUpgradeManager.getInstance().startCountdown(BleLockManager.getInstance().getDevice());
                        } else {
                            callback.onUploadFailed();
                        }
                    }
                }
            }, CHUNK_MILLIS * i);
        }
    }
}
