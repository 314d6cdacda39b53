/*
 * Singleton that drives a BLE lock firmware upgrade and reads the lock's version back.
 * startUpgrade downloads the first pending image on a worker thread. On the main thread,
 * startConnect then connects with a ten-second timeout, and upload hands the image to BleUpgrader.
 * readVersion connects, stores the version and reports the pending infos whose version differs
 * from it. The upgrading flag gates each asynchronous step, so after stopUpgrade or a failure the
 * later steps do nothing. Callers set the activity, device, callback and listener first.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.ble.version.BleVersionStore;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙门锁固件升级：下载固件（校验 md5）、连上门锁、经 BleUpgrader 写入，门锁重启后读版本确认；
 * 过程回调给 BleUpgradeCallback，蓝牙失败另告诉 Listener
 */
public class BleLockManager {
    private static final long CONNECT_TIMEOUT = 10000;
    private static BleLockManager instance;
    /**
     * Bound to the main looper, so download results, timeouts and delayed connects all run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseActivity activity;
    private BleUpgrader.BleUpgradeCallback upgradeCallback;
    private Listener listener;
    private BleUpgrader upgrader;
    private Device device;
    private List<FirmwareUpGrateInfo> pendingInfos;
    private byte[] image;
    private volatile boolean upgrading;

    /**
     * 升级中的蓝牙失败；event 2 为固件校验失败
     */
    public interface Listener {
        void onBleConnectFail();

        void onBleDisconnect();

        /**
         * In the code here, event 2 is sent only when the downloaded image fails its md5 check.
         */
        void onBleCheckFail(int event);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized BleLockManager getInstance() {
        if (instance == null) {
            instance = new BleLockManager();
        }
        return instance;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setUpgradeCallback(BleUpgrader.BleUpgradeCallback callback) {
        this.upgradeCallback = callback;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 没有升级在进行时清掉上次留下的设备和固件
     */
    public void init() {
        // While an upgrade runs, the device and image are kept so it can finish.
        if (!upgrading) {
            device = null;
            pendingInfos = null;
            image = null;
        }
    }

    /**
     * 没有升级在进行时，界面记着的升级信息都已过时
     */
    public boolean shouldClearData() {
        return !upgrading;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void startUpgrade(List<FirmwareUpGrateInfo> infos, boolean force) {
        // Without a device or infos no upgrade starts; the callback gets onVersionLoaded with an
        // empty list instead.
        if (device == null || infos == null || infos.isEmpty()) {
            if (upgradeCallback != null) {
                upgradeCallback.onVersionLoaded(0, force, new ArrayList<FirmwareUpGrateInfo>());
            }
            return;
        }
        upgrading = true;
        pendingInfos = infos;
        // Only the first info is downloaded. The whole list stays in pendingInfos for readVersion
        // to filter.
        final FirmwareUpGrateInfo info = infos.get(0);
        if (upgradeCallback != null) {
            upgradeCallback.onDownloading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int error = download(info);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If stopUpgrade ran during the download, the result is dropped.
                        if (!upgrading) {
                            return;
                        }
                        if (error == 0) {
                            startConnect(0);
                            return;
                        }
                        upgrading = false;
                        // An md5 mismatch also tells the listener with event 2. Both error codes
                        // then reach onDownloadError.
                        if (error == 2 && listener != null) {
                            listener.onBleCheckFail(2);
                        }
                        if (upgradeCallback != null) {
                            upgradeCallback.onDownloadError(error);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @return 0 成功，1 下载失败，2 md5 不符
     */
    private int download(FirmwareUpGrateInfo info) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                // Reads until read returns 0 or -1, collecting the whole image in memory.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            byte[] data = out.toByteArray();
            // The md5 is checked only when the server gave a non-empty one; otherwise any
            // downloaded bytes are accepted.
            if (info.getMd5() != null && info.getMd5().length() > 0 && !info.getMd5().equalsIgnoreCase(md5(data))) {
                return 2;
            }
            // image is set only after the check passes, so a rejected download leaves the previous
            // value.
            image = data;
            return 0;
        } catch (Exception e) {
            AppLogger.ota().exception(e);
            return 1;
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Produces lowercase two-digit hex per byte, which equalsIgnoreCase above compares
            // against the server value in either case.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * delayMillis 后连接门锁并写入已下载的固件；10 秒内连不上按连接失败结束
     */
    public void startConnect(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // State is checked when the delay ends, because stopUpgrade or init may have run
                // during it.
                if (!upgrading || device == null || image == null) {
                    return;
                }
                final Runnable timeout = new Runnable() {
                    @Override
                    public void run() {
                        // The timeout fails the upgrade only if it is still running and the lock
                        // is still not connected after CONNECT_TIMEOUT.
                        if (upgrading && !SmartLockBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                            upgrading = false;
                            if (listener != null) {
                                listener.onBleConnectFail();
                            }
                            if (upgradeCallback != null) {
                                upgradeCallback.onConnectFailed();
                            }
                        }
                    }
                };
                handler.postDelayed(timeout, CONNECT_TIMEOUT);
                SmartLockBleManager.getInstance().connect(activity, device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        // Cancelling the timeout first keeps a slow but successful connect from
                        // also being reported as failed.
                        handler.removeCallbacks(timeout);
                        if (!upgrading) {
                            return;
                        }
                        upload();
                    }
                });
            }
        }, delayMillis);
    }

    private void upload() {
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // With no connected lock or no callback, upload starts nothing.
        if (lock == null || upgradeCallback == null) {
            return;
        }
        upgrader = new BleUpgrader(upgradeCallback);
        // The target version passed to BleUpgrader is that of the first pending info, matching the
        // image that was downloaded.
        upgrader.upload(lock, image, pendingInfos.get(0).getNewVersion());
    }

    public void stopUpgrade() {
        if (upgrader != null) {
            upgrader.cancel();
        }
        // Resets all upgrade state, so pending handler steps and the download result see upgrading
        // false and stop.
        upgrading = false;
        device = null;
        pendingInfos = null;
        image = null;
    }

    /**
     * 连上门锁读固件版本，存到本地并通知界面；仍低于待升级版本的固件交给 onVersionLoaded
     */
    public void readVersion(final Device lockDevice) {
        if (lockDevice == null) {
            return;
        }
        SmartLockBleManager.getInstance().connect(activity, lockDevice.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
            @Override
            public void onConnected() {
                BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
                if (lock == null) {
                    return;
                }
                String version = lock.getVersion();
                BleVersionStore.saveVersion(lockDevice.getUid(), version);
                BleStateNotifier.getInstance().notifyShowVersion();
                List<FirmwareUpGrateInfo> stillNeeded = new ArrayList<>();
                if (pendingInfos != null) {
                    for (FirmwareUpGrateInfo info : pendingInfos) {
                        // Uses exact string equality. If the lock reports "1.2" and the pending
                        // versions are "1.2" and "1.3", only "1.3" remains.
                        if (!version.equals(info.getNewVersion())) {
                            stillNeeded.add(info);
                        }
                    }
                }
                // Reading the version ends any upgrade in progress, whether or not pending infos
                // remain.
                upgrading = false;
                if (upgradeCallback != null) {
                    // When there are no pending infos, the callback receives an empty list.
                    upgradeCallback.onVersionLoaded(0, false, stillNeeded);
                }
            }
        });
    }
}
