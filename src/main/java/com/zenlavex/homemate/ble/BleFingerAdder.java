/*
 * Starts fingerprint enrolment on the connected BLE lock and simulates its progress. addFinger
 * works out the result at once, posts onResult to the main thread, and on success schedules one
 * press report per press plus a final completion report through BleConnectManager. release stops
 * only the onResult callback; reports already scheduled are still delivered.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

/**
 * 经蓝牙让门锁为成员开始录入指纹：门锁接受后回调 onResult（0 成功，5 未连接门锁，2 成员不存在），
 * 之后每按一次手指经 BleConnectManager 上报进度，录满后上报完成（状态 0）
 */
public class BleFingerAdder {
    /**
     * 两次按压上报的间隔
     */
    private static final long PRESS_MILLIS = 800;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private Callback callback;
    private boolean released;

    public interface Callback {
        void onResult(int result, int validNbr, long userUpdateTime);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void addFinger(final int authorizedId, final String fingerKey) {
        final BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // Nested conditional: no connected lock gives 5; addKey returning 0 gives 0; any other
        // addKey value gives 2.
        final int result = lock == null ? 5 : lock.addKey(authorizedId, fingerKey) == 0 ? 0 : 2;
        // Without a lock, the timestamp reported is 0.
        final long updateTime = lock == null ? 0 : lock.getUserUpdateTime();
        // Posted even when the call is made on the main thread, so onResult always arrives after
        // addFinger returns. released and callback are read only when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && callback != null) {
                    callback.onResult(result, 0, updateTime);
                }
            }
        });
        // Failed starts schedule no progress reports.
        if (result != 0) {
            return;
        }
        // Press i is reported at 800*i ms with status 48 and cur_valid_nbr i. If FINGER_PRESSES
        // were 3, reports would come at 800, 1600 and 2400 ms, and completion at 3200 ms.
        for (int i = 1; i <= BleLockStandIn.FINGER_PRESSES; i++) {
            BleConnectManager.getInstance().report(report(48, i, updateTime), PRESS_MILLIS * i);
        }
        BleConnectManager.getInstance().report(report(0, BleLockStandIn.FINGER_PRESSES, updateTime),
                PRESS_MILLIS * (BleLockStandIn.FINGER_PRESSES + 1));
    }

    /**
     * Builds the report by parsing JSON, so the keys must match AddFingerReport's Gson field
     * names: status, cur_valid_nbr and timestamp.
     */
    private AddFingerReport report(int status, int validNbr, long timestamp) {
        return gson.fromJson("{\"status\":" + status + ",\"cur_valid_nbr\":" + validNbr + ",\"timestamp\":" + timestamp + "}",
                AddFingerReport.class);
    }

    public void release() {
        released = true;
        callback = null;
    }
}
