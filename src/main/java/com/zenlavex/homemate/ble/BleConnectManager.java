/*
 * Process-wide singleton that posts fingerprint enrolment reports to the main thread. It delivers
 * each report to every registered FingerReportListener once its delay has passed.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.ble.listener.FingerReportListener;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把蓝牙门锁的指纹录入上报在主线程分发给注册的界面
 */
public class BleConnectManager {
    private static BleConnectManager instance;
    /**
     * Copy-on-write, so a listener can unregister itself inside handleReport without breaking the
     * loop in progress.
     */
    private final List<FingerReportListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Lazily created and synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized BleConnectManager getInstance() {
        if (instance == null) {
            instance = new BleConnectManager();
        }
        return instance;
    }

    public void register(FingerReportListener listener) {
        // Null and already registered listeners are ignored, so each listener gets a given report
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(FingerReportListener listener) {
        listeners.remove(listener);
    }

    /**
     * delayMillis 后分发一条上报
     */
    public void report(final AddFingerReport report, long delayMillis) {
        // The listener list is read when the runnable runs, not when report is called. Listeners
        // registered or removed during the delay are counted at delivery time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (FingerReportListener listener : listeners) {
                    listener.handleReport(report);
                }
            }
        }, delayMillis);
    }
}
