/*
 * Sends device control commands built by RequestFactory.createControlRequest and matches each
 * reply to its command by request serial. The public methods only choose an order string,
 * value1–value4 and an extra JSON object, and then call control. control records the target uid
 * and deviceId, the current eventDataListener and, for optimistic updates, the status to restore,
 * all keyed by serial. On a failure reply the saved status is written back. deliver then reports
 * each reply through onControlDeviceResult and the recorded listener. startControlDevice adds a
 * Handler-driven ramp, which stopControl cancels.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.util.FloorHeatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备控制（cmd 15）。每条控制的结果回调onControlDeviceResult，并交给发出这条控制时设置的eventDataListener。
 * 默认只关心最后一次控制（新的控制发出时不再等之前的结果），setForAllDevice(true)时每条控制的结果都回调。
 */
public abstract class ControlCallback extends RequestCanceller {
    /**
     * The name of the "key" field that most control methods put into the extra JSON.
     */
    private static final String KEY = "key";
    /**
     * Tied to the main looper, so the ramp steps of startControlDevice run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps a serial to {uid, deviceId}; without an entry, deliver takes the uid from the event and
     * reports a null deviceId.
     */
    private final ConcurrentHashMap<Long, String[]> targets = new ConcurrentHashMap<>();
    /** 每条控制发出时设置的eventDataListener，结果交给它 */
    private final ConcurrentHashMap<Long, ControlResultListener> listeners = new ConcurrentHashMap<>();
    /** 控制失败时要恢复的本地状态 */
    private final ConcurrentHashMap<Long, DeviceStatus> restoreStatuses = new ConcurrentHashMap<>();
    /**
     * False by default: each new control cancels waiting for the earlier ones, so only the latest
     * result is reported.
     */
    private boolean forAllDevice;
    /**
     * The ramp step currently scheduled; a running step compares itself with it to tell whether it
     * has been cancelled or replaced.
     */
    private Runnable rampTask;

    public ControlCallback() {
        cmd = 15;
    }

    public ControlCallback(Context context) {
        this();
        if (context != null) {
            // The application context is kept when there is one, so the callback does not hold an
            // Activity; otherwise the given context is used. With the no-argument constructor,
            // mContext is left as the base class has it.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * @param result 0成功，其他为失败码（322超时）
     */
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);

    public void setForAllDevice(boolean forAllDevice) {
        // Set this before sending: entries recorded while it was false stay until their replies
        // arrive or stopControl runs.
        this.forAllDevice = forAllDevice;
    }

    // ---------------- 开关类 ----------------

    public void on(String uid, String deviceId) {
        // The key defaults to 0.
        on(uid, deviceId, 0);
    }

    public void on(String uid, String deviceId, int key) {
        // extra(KEY, key) gives {"key": key}, sent along with order "on" and all values 0.
        control(uid, deviceId, "on", 0, 0, 0, 0, extra(KEY, key), false);
    }

    public void off(String uid, String deviceId) {
        // The defaults are value1 1, meaning off, and key 0.
        off(uid, deviceId, 1, 0);
    }

    /**
     * @param value1 关闭时的value1（1为关）
     */
    public void off(String uid, String deviceId, int value1, int key) {
        control(uid, deviceId, "off", value1, 0, 0, 0, extra(KEY, key), false);
    }

    public void toggle(String uid, String deviceId, int key) {
        control(uid, deviceId, "toggle", 0, 0, 0, 0, extra(KEY, key), false);
    }

    public void lock(String uid, String deviceId, int value1, int key) {
        control(uid, deviceId, "lock", value1, 0, 0, 0, extra(KEY, key), false);
    }

    public void unlock(String uid, String deviceId, int value1, int key) {
        control(uid, deviceId, "unlock", value1, 0, 0, 0, extra(KEY, key), false);
    }

    public void identify(String uid, String deviceId) {
        control(uid, deviceId, "identify", 0, 0, 0, 0, null, false);
    }

    // ---------------- 灯 ----------------

    /**
     * @param showLocalStat 先把本地状态改成目标值，失败时恢复
     */
    public void dimmingLight(String uid, String deviceId, int brightness, boolean showLocalStat) {
        // Brightness goes in value2; value1, value3 and value4 are 0.
        control(uid, deviceId, "move to level", 0, brightness, 0, 0, null, showLocalStat);
    }

    public void colorTempLight(String uid, String deviceId, int brightness, int temperature, int brightness2, boolean showLocalStat) {
        // value2 carries brightness, value3 temperature and value4 brightness2.
        control(uid, deviceId, "color temperature", 0, brightness, temperature, brightness2, null, showLocalStat);
    }

    public void rgbLight(String uid, String deviceId, int hue, int saturation, int brightness, boolean showLocalStat) {
        // The parameter order differs from the value order: value2 is brightness, value3
        // saturation and value4 hue.
        control(uid, deviceId, "color control", 0, brightness, saturation, hue, null, showLocalStat);
    }

    /**
     * @param rgbw 命令（"on"、"off"或色彩命令）
     */
    public void controlRgbw(String uid, String deviceId, String rgbw, int value1, int value2, int value3, int value4,
                            int alarmType, int propertyResponse) {
        control(uid, deviceId, rgbw, value1, value2, value3, value4,
                extra("alarmType", alarmType, "propertyResponse", propertyResponse), false);
    }

    public void controlTemperature(String uid, String deviceId, String temperature, int value1, int value2, int value3,
                                   int value4, int alarmType, int propertyResponse) {
        control(uid, deviceId, temperature, value1, value2, value3, value4,
                extra("alarmType", alarmType, "propertyResponse", propertyResponse), false);
    }

    /** 灯光主题，param为主题参数 */
    public void controlTheme(String uid, String deviceId, String order, JSONObject param) {
        control(uid, deviceId, order, 0, 0, 0, 0, extra("themeParameter", param), false);
    }

    // ---------------- 窗帘 ----------------

    public void curtainOpen(String uid, String deviceId, int key, int level) {
        // Open sends value1 0 and close sends value1 1, with the level in value2 for both.
        control(uid, deviceId, "open", 0, level, 0, 0, extra(KEY, key), false);
    }

    public void curtainClose(String uid, String deviceId, int key, int level) {
        control(uid, deviceId, "close", 1, level, 0, 0, extra(KEY, key), false);
    }

    public void curtainStop(String uid, String deviceId, int key) {
        control(uid, deviceId, "stop", 0, 0, 0, 0, extra(KEY, key), false);
    }

    /**
     * @param percent 打开的百分比，100全开，0全关；value1 与窗帘状态的 value1（开合度）相同，value2 也带上它
     */
    public void curtainPercentOpen(String uid, String deviceId, int percent, int key) {
        // percent 40 gives value1 40 and value2 40.
        control(uid, deviceId, "move to level", percent, percent, 0, 0, extra(KEY, key), false);
    }

    // ---------------- 安防、情景 ----------------

    public void arm(String uid, String deviceId, int key) {
        control(uid, deviceId, "arm", 0, 0, 0, 0, extra(KEY, key), false);
    }

    public void disarm(String uid, String deviceId, int key) {
        // Arm sends value1 0 and disarm sends value1 1.
        control(uid, deviceId, "disarm", 1, 0, 0, 0, extra(KEY, key), false);
    }

    /** 主机下所有安防设备布防 */
    public void allArm(String uid, int key) {
        arm(uid, "", key);
    }

    public void allDisarm(String uid, int key) {
        disarm(uid, "", key);
    }

    public void controlScene(String uid, int sceneId) {
        // The scene id goes in value1, and deviceId is empty.
        control(uid, "", "scene control", sceneId, 0, 0, 0, null, false);
    }

    // ---------------- 红外、空调、地暖 ----------------

    /** 发一条红外码 */
    public void irControl(String uid, String deviceId, String irCommand) {
        control(uid, deviceId, "ir control", 0, 0, 0, 0, extra("ir", irCommand), false);
    }

    /** 发一段红外码：频率、脉冲个数和脉冲数据 */
    public void irControl(String uid, String deviceId, int freq, int pluseNum, String pluseData) {
        // The field names are sent exactly as spelled, "pluseNum" and "pluseData".
        control(uid, deviceId, "ir control", 0, 0, 0, 0, extra("freq", freq, "pluseNum", pluseNum, "pluseData", pluseData), false);
    }

    /** 空调面板等按命令名发送红外 */
    public void irControl(String userName, String uid, String deviceId, String command) {
        control(uid, deviceId, command, 0, 0, 0, 0, extra("userName", userName), false);
    }

    /**
     * 空调控制，两种调用形式：(uid, deviceId, 开关, 模式, 风速, 睡眠, 风向, 温度)，
     * 或空调面板的(userName, uid, deviceId, 命令, value1..value4)。第二个参数是本地已有的设备时按前者处理。
     */
    public void acControl(String arg1, String arg2, String arg3, String arg4, int value1, int value2, int value3, int value4) {
        // The first form is chosen only when arg2 names a locally stored device. acControl(uid,
        // devId, "off", "cool", 2, 0, 1, 26) sends value1 1, value2 2 (speed), value3 0 (sleep)
        // and value4 26 (temperature); the wind value travels only in the extra. Otherwise, arg2
        // becomes the uid, arg3 the deviceId, arg4 the order and arg1 the userName.
        if (!TextUtils.isEmpty(arg2) && DeviceManager.getInstance().getDevice(arg2) != null) {
            control(arg1, arg2, "ac control", "off".equals(arg3) ? 1 : 0, value1, value2, value4,
                    extra("state", arg3, "mode", arg4, "speed", value1, "sleep", value2, "wind", value3, "temperature", value4), false);
        } else {
            control(arg2, arg3, arg4, value1, value2, value3, value4, extra("userName", arg1), false);
        }
    }

    /** 一键控制（红外转发器等），value为设备状态 */
    public void alloneControl(String uid, String deviceId, int key, int deviceType, String value) {
        control(uid, deviceId, "allone control", 0, 0, 0, 0, extra(KEY, key, "deviceType", deviceType, "value", value), false);
    }

    /** 地暖设定温度（加热中），value2 为温度减 10，见 FloorHeatUtil */
    public void setFloorHeatTemp(String uid, String deviceId, int temperature) {
        // The state is WORK_STATE_ON, and value2 is the temperature minus
        // FloorHeatUtil.MIN_TEMPERATURE, so 25 becomes 25 − MIN_TEMPERATURE.
        control(uid, deviceId, "temperature setting", FloorHeatUtil.WORK_STATE_ON, temperature - FloorHeatUtil.MIN_TEMPERATURE,
                0, 0, null, false);
    }

    // ---------------- 持续控制 ----------------

    /**
     * 持续控制：从oldValue到newValue分len步发送"move to level"（每步间隔200毫秒），stopControl时停止。
     * 其余参数（平衡点、变化长度、停止点等）随每条命令带给设备。
     */
    public void startControlDevice(final String uid, final String deviceId, String oldValue, String newValue,
                                   int leftIndex, int rightIndex, int changeLength, int len, int endLen,
                                   final boolean showLocalStat, int key, int qualityOfService) {
        // Any earlier ramp is cancelled first, so two ramps never interleave their steps.
        stopRamp();
        // A value that cannot be parsed becomes 0 (see parseInt), so the ramp then starts or ends
        // at 0.
        final int from = parseInt(oldValue);
        final int to = parseInt(newValue);
        // A len of 0 or less is treated as a single step, which sends newValue straight away.
        final int stepCount = Math.max(1, len);
        final JSONObject extra = extra(KEY, key, "qualityOfService", qualityOfService, "leftIndex", leftIndex,
                "rightIndex", rightIndex, "changeLength", changeLength, "endLen", endLen);
        rampTask = new Runnable() {
            int index = 1;

            @Override
            public void run() {
                // Linear steps with integer division truncating toward zero: from 0 to 100 in 3
                // steps sends 33, 66, 100; from 100 to 0 sends 67, 34, 0. The last step is always
                // exactly to.
                int value = index >= stepCount ? to : from + (to - from) * index / stepCount;
                // Each step gets its own copy of extra, so the shared object is never handed to a
                // request. When forAllDevice is false, each step cancels waiting for the previous
                // one.
                control(uid, deviceId, "move to level", 0, value, 0, 0, copy(extra), showLocalStat);
                // Rescheduling stops after stepCount steps, or as soon as stopRamp or a new ramp
                // has replaced rampTask, even if this step was already running.
                if (++index <= stepCount && rampTask == this) {
                    handler.postDelayed(this, 200);
                }
            }
        };
        // The first step is posted rather than run directly, so every step, the first included,
        // runs on the main looper.
        handler.post(rampTask);
    }

    private static JSONObject copy(JSONObject json) {
        try {
            // The round trip through a string gives an independent copy; if parsing fails, the
            // step is sent with an empty extra.
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** 停止持续控制，不再等待已发出控制的结果 */
    public void stopControl() {
        stopRamp();
        // Once waiting has stopped, the maps are cleared, so a late reply finds no target, no
        // recorded listener and no status to restore.
        stopRequest();
        targets.clear();
        listeners.clear();
        restoreStatuses.clear();
    }

    private void stopRamp() {
        if (rampTask != null) {
            // Removing the callback drops a pending step; a step that is already running sees
            // rampTask is null and does not reschedule.
            handler.removeCallbacks(rampTask);
            rampTask = null;
        }
    }

    private static int parseInt(String value) {
        try {
            // Null or non-numeric text is caught and gives 0; leading and trailing spaces are
            // trimmed first, so " 42 " gives 42.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject extra(Object... keyValues) {
        JSONObject json = new JSONObject();
        // Arguments are read as key/value pairs, and an odd trailing key is dropped: extra("a", 1,
        // "b") gives {"a":1}. A pair whose put throws JSONException is skipped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            try {
                json.put((String) keyValues[i], keyValues[i + 1]);
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    private void control(String uid, String deviceId, String order, int value1, int value2, int value3, int value4,
                         JSONObject extra, boolean showLocalStat) {
        DeviceStatus pending = null;
        // Only the latest control counts, so earlier waits and listeners are dropped. The loop
        // keeps whichever saved status it reaches; in this mode at most one entry exists, so that
        // is the status from before the previous, still unanswered control.
        if (!forAllDevice) {
            // 只关心最后一次控制
            stopRequest();
            targets.clear();
            listeners.clear();
            for (DeviceStatus status : restoreStatuses.values()) {
                pending = status;
            }
            restoreStatuses.clear();
        }
        ReadRequest request = RequestFactory.createControlRequest(mContext, uid, deviceId, order, value1, value2,
                value3, value4, extra);
        // The serial is the key that ties the reply, through event.getSerial, to the entries
        // recorded here.
        long serial = request.getSerial();
        targets.put(serial, new String[]{uid, deviceId});
        // The listener current at send time is recorded, so setting eventDataListener later does
        // not redirect this control's result.
        if (eventDataListener != null) {
            listeners.put(serial, eventDataListener);
        }
        // The carried status is reused only for the same device, and showLocalStatus's putIfAbsent
        // then keeps it. For example, real brightness 50: a dim to 70 saves 50, and a dim to 90
        // before the reply carries 50 forward, so if 90 fails, 50 comes back rather than 70.
        if (showLocalStat && pending != null && TextUtils.equals(deviceId, pending.getDeviceId())) {
            restoreStatuses.put(serial, pending);
        }
        if (showLocalStat) {
            // The local status changes before the request goes out, so the screen shows the target
            // value immediately.
            showLocalStatus(serial, uid, deviceId, value1, value2, value3, value4);
        }
        AppLogger.control().info("control " + deviceId + ",order:" + order + ",serial:" + serial);
        // All the maps are filled before sending, so a reply cannot arrive before its entries
        // exist.
        doRequestAsync(mContext, this, request);
    }

    /** 先把本地状态改成目标值，记下原来的状态以便失败时恢复 */
    private void showLocalStatus(long serial, String uid, String deviceId, int value1, int value2, int value3, int value4) {
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        DeviceStatus old = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        // If the device or its status is unknown, the status is not updated and no restore entry
        // is made here.
        if (device != null && old != null) {
            restoreStatuses.putIfAbsent(serial, old);
            // The target values are written with the old alarmType, online set to 1 and the
            // current time.
            DeviceStatusManager.getInstance().updateStatus(uid, device, value1, value2, value3, value4, old.getAlarmType(), 1,
                    System.currentTimeMillis());
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // On success the optimistic status stays in place, and only the restore entry is dropped.
        restoreStatuses.remove(event.getSerial());
        deliver(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // On failure the values saved before the optimistic update are written back, including the
        // online flag and the original update time.
        DeviceStatus old = restoreStatuses.remove(event.getSerial());
        if (old != null) {
            Device device = DeviceManager.getInstance().getDevice(old.getDeviceId());
            if (device != null) {
                DeviceStatusManager.getInstance().updateStatus(old.getUid(), device, old.getValue1(), old.getValue2(),
                        old.getValue3(), old.getValue4(), old.getAlarmType(), old.isOnline() ? 1 : 0, old.getUpdateTime());
            }
        }
        deliver(event);
    }

    private void deliver(BaseEvent event) {
        // remove makes each serial's target be used once; a repeated reply with the same serial
        // falls back to the event uid and a null deviceId.
        String[] target = targets.remove(event.getSerial());
        String uid = target != null ? target[0] : event.getUid();
        String deviceId = target != null ? target[1] : null;
        onControlDeviceResult(uid, deviceId, event.getResult());
        ControlResultListener listener = listeners.remove(event.getSerial());
        if (listener == null) {
            // When no listener was recorded for this serial (none was set at send time, or the
            // maps were cleared), the current eventDataListener is used.
            listener = eventDataListener;
        }
        if (listener != null) {
            listener.onResultReturn(event);
        }
    }
}
