/*
 * Presents and controls a single colour light for an Android screen. bind stores the device, an
 * optional preset Action, the tab index and the mode, and applyStatus works out the four values
 * and alarm type to show. It takes them from the status cache, the per-device local stores, the
 * Action or defaults, and pushes them to the view. Slider and switch callbacks send commands
 * through one ControlCallback, schedule a progress indicator on the hosting activity and, outside
 * colorful mode, mark the music rhythm stopped. Status updates from onStatusChanged become handler
 * message 1, delayed while a slider is in use, and control errors become toasts via message 2;
 * bind must run before any control call because it creates the controller.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.api.listener.DeviceControlCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.cache.LastValueStore;
import com.zenlavex.homemate.common.log.base.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements both the device status callback and the view-facing control contract, so one instance
 * receives device updates and the view's user actions.
 */
public class ColorfulLightPresenter implements DeviceControlCallback, ColorfulLightContract.LightControlCallback {

    /**
     * restoreStatus compares the stored value1 against this; a match selects the "off" command
     * there.
     */
    private final int valueOn = 1;
    private final int valueOff = 2;
    private ControlCallback controller;
    private DeviceStatusManager statusService;
    private DeviceStatus deviceStatus;
    /**
     * While true, a status update refreshes the view at once. The drag-style setters clear it, so
     * updates arriving during a drag are postponed by refreshDelayMs instead.
     */
    private boolean needRefresh = true;
    private int position;// 0 取色控制 ，1色温控制
    private Device device;
    private Action action;

    /**
     * Holds the last result of queryDeviceStatus and is replaced on each call.
     */
    private DeviceStatus queryStatus;
    private ColorfulLightContract.LightControlView listener;
    private Context context;
    /**
     * Chooses where applyStatus reads values from and which activity type the activity field is
     * cast to: true means ColorfulLightActionActivity, false means SingleLightActivity.
     */
    private boolean colorfulMode = false;
    private Activity activity;
    private Handler handler;
    private final int refreshDelayMs = 2 * 1000;
    private final int messageDelayMs = 2 * 1000;
    private boolean isPaused = false;

    /**
     * The activity must be a SingleLightActivity when later bound with colorfulMode false and a
     * ColorfulLightActionActivity otherwise, since sends and results cast it. The local stores
     * receive the application context.
     */
    public ColorfulLightPresenter(ColorfulLightContract.LightControlView control, Activity a) {
        this.listener = control;
        context = a.getApplicationContext();
        activity = a;
        statusService = DeviceStatusManager.getInstance();
        initHandler();
    }

    /**
     * The handler uses the looper of the thread that builds the presenter. Message 1 re-renders
     * from the cached status without sending, and message 2 shows the error code carried in arg1;
     * returning false lets the Handler's own handleMessage run as well.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    applyStatus(false, true);
                } else if (msg.what == 2) {
                    ToastUtil.showToast(msg.arg1);
                }
                return false;
            }

        });
    }

    /**
     * 主要实现从数据库的status显示到界面（按钮颜色、拖动条等）
     *
     * @param send 是否要发送当前status给设备
     */
    private void applyStatus(boolean send, boolean showStatus) {
        // Re-read on every call so a refresh reflects the latest cached status. A non-zero value3
        // clears alarmType on the returned object before the checks below use it.
        deviceStatus = statusService.getDeviceStatus(device);
        if (deviceStatus != null && deviceStatus.getValue3() != 0) {
            deviceStatus.setAlarmType(0);
        }
        MyLogger.commLog().d("deviceStatus:" + deviceStatus);
        // Nothing is shown or sent when either is missing, so the view keeps its previous values.
        if (deviceStatus == null || device == null) {
            return;
        }
        // Values not assigned below are sent and shown as zero: value1 stays 0 in colorful mode,
        // and EucAlarmType is never changed from 0.
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        int EucAlarmType = 0;
        // Position 0 treats a value3 of up to 100 as a colour-control reading; a larger value
        // belongs to colour temperature and is replaced from the fallback store.
        if (position == 0) {
            // Colorful mode tries sources in order: the saved colour-control array (entries 2 and
            // 3), then an Action whose command is "color control", then the device status or its
            // backup. Only that last path takes value2 from the status and saves it as the new
            // last value2; the other two reuse the saved one.
            if (colorfulMode) {// 彩光模式，从本地缓存读取
                int[] cc = ColorStateStore.loadColorControl(context, device.getDeviceId());
                if (cc != null && cc.length > 0) {
                    value2 = LastValueStore.getLastValue2(context, device.getDeviceId());
                    MyLogger.commLog().d("1111111111mPosition:" + position + " value2:" + value2);
                    value3 = cc[2];
                    value4 = cc[3];
                } else if (action != null && !StringUtil2.isEmpty(action.getCommand())
                        && action.getCommand().equals("color control")) {
                    value2 = LastValueStore.getLastValue2(context, device.getDeviceId());
                    MyLogger.commLog().d("222222222222mPosition:" + position + " value2:" + value2);
                    value3 = action.getValue3();
                    value4 = action.getValue4();
                } else {
                    // alarmType is checked as well, so a status with value3 of 50 but an alarm
                    // still set falls back to the backup. If no backup exists, value3 and value4
                    // stay 0.
                    if (deviceStatus.getValue3() <= 100 && deviceStatus.getAlarmType() == 0) {
                        value3 = deviceStatus.getValue3();
                        value4 = deviceStatus.getValue4();
                    } else {//从备份中读取颜色控制指令
                        int[] ccBackup = ColorStateStore.loadFallbackColorControl(context, device.getDeviceId());
                        if (ccBackup != null && ccBackup.length > 0) {
                            value3 = ccBackup[2];
                            value4 = ccBackup[3];
                        }
                    }
                    value2 = deviceStatus.getValue2();
                    LastValueStore.saveLastValue2(context, device.getDeviceId(), value2);
                    MyLogger.commLog().d("33333333333mPosition:" + position + " value2:" + value2);
                }
            } else if (showStatus) {// 非彩光模式，用于UI同步状态变更的场景
                // Serves live refreshes from handler message 1. The alarm type is ignored here,
                // only a value3 above 100 triggers the fallback, and value1 comes from the status
                // so the on/off state is shown.
                int deviceColorlLightValue1 = deviceStatus.getValue1();
                int deviceColorlLightValue2 = deviceStatus.getValue2();
                int deviceColorlLightValue3 = this.deviceStatus.getValue3();
                int deviceColorlLightValue4 = this.deviceStatus.getValue4();

                if (deviceColorlLightValue3 > 100) {
                    int[] ccBackup = ColorStateStore.loadFallbackColorControl(context, device.getDeviceId());
                    if (ccBackup != null && ccBackup.length > 0) {
                        value3 = ccBackup[2];
                        value4 = ccBackup[3];
                    }
                } else {
                    value3 = deviceColorlLightValue3;
                    value4 = deviceColorlLightValue4;
                }
                value1 = deviceColorlLightValue1;
                value2 = deviceColorlLightValue2;
                MyLogger.commLog().d("444444444444mPosition:" + position + " value2:" + value2);
            } else {// 非彩光模式
                if (deviceStatus.getValue3() <= 100 && deviceStatus.getAlarmType() == 0) {
                    value3 = deviceStatus.getValue3();
                    value4 = deviceStatus.getValue4();
                } else {
                    //从备份中读取颜色控制指令
                    int[] ccBackup = ColorStateStore.loadFallbackColorControl(context, device.getDeviceId());
                    if (ccBackup != null && ccBackup.length > 0) {
                        value3 = ccBackup[2];
                        value4 = ccBackup[3];
                    }
                }
                value1 = deviceStatus.getValue1();
                value2 = deviceStatus.getValue2();
                MyLogger.commLog().d("444444444444mPosition:" + position + " value2:" + value2);
            }
            // Only resumeMusic passes send as true; bind and refreshes pass false.
            if (send) {
                sendRgbw(device.getUid(), device.getDeviceId(), "color control", value1,
                        value2, value3, value4, 0, 0);
            }
            if (listener != null) {
                MyLogger.commLog().d("Position:" + position + " value1:" + value1 + " value2:" + value2 + " value3:" + value3 + " value4:" + value4);
                listener.updateStatus(value1, value2, value3, value4, EucAlarmType, showStatus);
            }
        } else if (position == 1) {
            // 色温默认值
            value3 = 7000;
            // value3 starts at 7000, and any path that finds nothing leaves it there. For example,
            // a showStatus refresh with a status value3 of 40 and no temperature backup displays
            // 7000 with value4 0.
            if (colorfulMode) {// 从本地缓存读取
                int[] ct = ColorStateStore.loadColorTemperature(context, device.getDeviceId());
                if (ct != null && ct.length > 0) {
                    value2 = LastValueStore.getLastValue2(context, device.getDeviceId());
                    MyLogger.commLog().d("55555555555555mPosition:" + position + " value2:" + value2);
                    value3 = ct[2];
                    value4 = ct[3];
                } else if (action != null && !StringUtil2.isEmpty(action.getCommand())
                        && action.getCommand().equals("color temperature")) {
                    value2 = LastValueStore.getLastValue2(context, device.getDeviceId());
                    MyLogger.commLog().d("66666666666mPosition:" + position + " value2:" + value2);
                    value3 = action.getValue3();
                    value4 = action.getValue4();
                } else {
                    // Mirror of the colour rule: only a value3 above 100 with no alarm counts as a
                    // temperature reading.
                    if (deviceStatus.getValue3() > 100 && deviceStatus.getAlarmType() == 0) {
                        value3 = deviceStatus.getValue3();
                        value4 = deviceStatus.getValue4();
                    } else {
                        //从备份中读取色温控制指令
                        int[] ctBackup = ColorStateStore.loadFallbackColorTemperature(context, device.getDeviceId());
                        if (ctBackup != null && ctBackup.length > 0) {
                            value3 = ctBackup[2];
                            value4 = ctBackup[3];
                        } else {
                            value3 = 7000;
                        }
                    }
                    value2 = deviceStatus.getValue2();
                    LastValueStore.saveLastValue2(context, device.getDeviceId(), value2);
                    MyLogger.commLog().d("7777777777777777mPosition:" + position + " value2:" + value2);
                }
            } else if (showStatus) {// 用于UI同步状态的场景
                int deviceColorTemperature3 = deviceStatus.getValue3();
                int deviceColorTemperature4 = deviceStatus.getValue4();
                if (deviceColorTemperature3 <= 100) {
                    //从备份中读取色温控制指令
                    int[] ctBackup = ColorStateStore.loadFallbackColorTemperature(context, device.getDeviceId());
                    if (ctBackup != null && ctBackup.length > 0) {
                        value3 = ctBackup[2];
                        value4 = ctBackup[3];
                    }
                } else {
                    value3 = deviceColorTemperature3;
                    value4 = deviceColorTemperature4;
                }
                value1 = deviceStatus.getValue1();
                value2 = deviceStatus.getValue2();
                MyLogger.commLog().d("8888888888888888888mPosition:" + position + " value2:" + value2);
            } else {
                if (deviceStatus.getValue3() > 100 && deviceStatus.getAlarmType() == 0) {
                    value3 = deviceStatus.getValue3();
                    value4 = deviceStatus.getValue4();
                } else {
                    //从备份中读取色温控制指令
                    int[] ctBackup = ColorStateStore.loadFallbackColorTemperature(context, device.getDeviceId());
                    if (ctBackup != null && ctBackup.length > 0) {
                        value3 = ctBackup[2];
                        value4 = ctBackup[3];
                    }
                }
                value1 = deviceStatus.getValue1();
                value2 = deviceStatus.getValue2();
                MyLogger.commLog().d("8888888888888888888mPosition:" + position + " value2:" + value2);
            }
            if (send) {
                sendTemperature(device.getUid(), device.getDeviceId(), "color temperature", value1,
                        value2, value3, value4, 0, 0);
            }

            if (listener != null)
                listener.updateStatus(value1, value2, value3, value4, EucAlarmType, showStatus);
        } else {// 如果彩光模块有错误状态, 拖动条也要更新
            // Any other position shows only the alarm and value2. An Action supplies its alarm
            // type with value2 forced to 0; otherwise both come from the status.
            int alarmType = 0;
            if (action != null) {
                alarmType = action.getAlarmType();
                value2 = 0;
            } else {
                alarmType = deviceStatus.getAlarmType();
                value2 = deviceStatus.getValue2();
            }
            if (listener != null)
                listener.updateStatus(0, value2, 0, 0, alarmType, showStatus);
        }
    }

    /**
     * Marks music as resumed, re-sends the values applyStatus works out for the current tab, and
     * passes them to the view with showStatus false. In non-colorful mode the send also marks this
     * device's rhythm as stopped, and positions other than 0 and 1 send nothing.
     */
    public void resumeMusic() {
        MusicService.resumed = true;
        applyStatus(true, false);
    }

    /**
     * 读取本地保存的状态
     */
    public DeviceStatus queryDeviceStatus() {
        // Creates a fresh object on each call. Its fields are filled only when the stored array
        // has exactly five entries, read in order as value1 to value4 then alarmType; otherwise it
        // keeps a new DeviceStatus's defaults.
        queryStatus = new DeviceStatus();
        if (device != null) {
            int[] status = ColorStateStore.loadStatus(context, device.getDeviceId());
            if (status != null && status.length == 5) {
                queryStatus.setValue1(status[0]);
                queryStatus.setValue2(status[1]);
                queryStatus.setValue3(status[2]);
                queryStatus.setValue4(status[3]);
                queryStatus.setAlarmType(status[4]);
            }
        } else {
            MyLogger.commLog().e("Device is null");
        }
        return queryStatus;
    }

    @Override
    public void bind(Device deviceInfo, Action action, int index, boolean colorfulMode) {
        // Must run before any control method, because it creates the controller on first call and
        // stores the device those methods dereference. Rendering passes send as false, so binding
        // never sends a command.
        this.device = deviceInfo;
        this.action = action;
        this.colorfulMode = colorfulMode;
        position = index;
        initControlListener();
        // applyStatus overwrites this field straight away with its own read.
        deviceStatus = statusService.getDeviceStatus(deviceInfo);
        applyStatus(false, false);
    }

    @Override
    public void moveToLevel(int level, int propertyResponse) {
        // Sends only the level as value2, with every other value 0. It cancels any pending refresh
        // and turns off immediate refreshes so status echoes during the drag are delayed; in
        // colorful mode the level also becomes the saved last value2 that applyStatus reuses.
        deviceStatus = statusService.getDeviceStatus(device);
        sendRgbw(device.getUid(), device.getDeviceId(), "move to level", 0, level, 0, 0, 0, propertyResponse);
        handler.removeMessages(1);
        needRefresh = false;
        if (colorfulMode) {
            LastValueStore.saveLastValue2(context, device.getDeviceId(), level);
        }
    }

    @Override
    public void setDutyCycle(String command, int level, int propertyResponse) {
        // The log prints the previous status. The send uses the status read on the next line,
        // keeping its value2 and value4 and putting the level in value3.
        MyLogger.commLog().d("控制占空比" + deviceStatus + " dutyCycle:" + level + " propertyResponse:" + propertyResponse);
        deviceStatus = statusService.getDeviceStatus(device);
        sendRgbw(device.getUid(), device.getDeviceId(), command, 0, deviceStatus.getValue2(),
                level, deviceStatus.getValue4(), 0, propertyResponse);
        handler.removeMessages(1);
        needRefresh = false;
    }

    @Override
    public void setHue(String commad, int value3, int propertyResponse) {
        // 当服务器返回的色温value3>100时，为非法值，故设置为适当值再上报
        MyLogger.commLog().d("deviceStatus:" + deviceStatus + " hue:" + value3 + " propertyResponse:" + propertyResponse);
        deviceStatus = statusService.getDeviceStatus(device);
        // A stored value3 above 100 is a temperature reading, so it is zeroed before being sent as
        // the colour's value3; the hue argument goes out as value4.
        if (deviceStatus.getValue3() > 100) {
            //TODO 替换此处为色温控制存储的最后一个值
            deviceStatus.setValue3(0);
        }
        sendRgbw(device.getUid(), device.getDeviceId(), commad, 0, deviceStatus.getValue2(), deviceStatus.getValue3(), value3, 0, propertyResponse);
        handler.removeMessages(1);
        needRefresh = false;
    }

    @Override
    public void setColorLevel(String commad, int value3, int value4, int propertyResponse) {
        deviceStatus = statusService.getDeviceStatus(device);

        // The parameters are passed crossed: value4 is sent in the value3 slot and value3 in the
        // value4 slot. needRefresh is set so the next status update refreshes the view at once.
        sendRgbw(device.getUid(), device.getDeviceId(), commad, 0, deviceStatus.getValue2(), value4, value3, 0, propertyResponse);
        needRefresh = true;
    }

    @Override
    public void setTemperatureValues(String command, int value2, int keepRefreshing, int value3, int value4, boolean sendTemperatures) {
        deviceStatus = statusService.getDeviceStatus(device);
        // value2 goes out as value2, keepRefreshing as value3, value3 as value4 and value4 as
        // propertyResponse, with value1 and alarmType 0. sendTemperatures true restores immediate
        // refresh; false cancels the pending refresh and delays later ones, as during a drag.
        sendTemperature(device.getUid(), device.getDeviceId(), command, 0, value2, keepRefreshing, value3, 0, value4);
        if (!sendTemperatures) {
            handler.removeMessages(1);
            needRefresh = false;
        } else {
            needRefresh = true;
        }
    }

    /**
     * Every colour-control send goes through here. The command goes to the controller, then the
     * hosting activity (cast by mode) schedules its progress indicator, and only the non-colorful
     * screen also ends the music rhythm. notifyControlFinished cancels the indicator when the
     * result arrives.
     */
    private void sendRgbw(String uid, String deviceId, String rgbw, int value1, int value2, int value3, int value4, int alarmType, int propertyResponse) {
        controller.controlRgbw(uid, deviceId, rgbw, value1, value2, value3, value4, alarmType, propertyResponse);
        if (!colorfulMode) {
            ((SingleLightActivity) activity).scheduleLoadProgress();
            stopMusicRhythm();
        } else {
            ((ColorfulLightActionActivity) activity).scheduleLoadProgress();
        }
    }

    /**
     * Follows the same flow as sendRgbw, but through controlTemperature.
     */
    private void sendTemperature(String uid, String deviceId, String temperature, int value1, int value2, int value3, int value4, int alarmType, int propertyResponse) {
        controller.controlTemperature(uid, deviceId, temperature, value1, value2, value3, value4, alarmType, propertyResponse);
        if (!colorfulMode) {
            ((SingleLightActivity) activity).scheduleLoadProgress();
            stopMusicRhythm();
        } else {
            ((ColorfulLightActionActivity) activity).scheduleLoadProgress();
        }
    }

    @Override
    public void toggleLight() {
        // Does nothing in colorful mode. The command comes from the stored value1: 0 sends "off"
        // and any other value sends "on", with the stored values passed unchanged.
        if (!colorfulMode) {
            deviceStatus = statusService.getDeviceStatus(device);
            int value1 = deviceStatus.getValue1();
            controller.controlRgbw(device.getUid(), device.getDeviceId(), value1 == 0 ? "off" : "on",
                    value1, deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);
            needRefresh = true;
            ((SingleLightActivity) activity).scheduleLoadProgress();
            stopMusicRhythm();
        }
    }

    private void initControlListener() {
        // Created once per presenter, so rebinding keeps the same callback and release can cancel
        // its requests.
        if (controller == null) {
            controller = new ControlCallback() {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int errorCode) {
                    // Every result, success or not, reaches the view if it is still attached and
                    // clears the progress indicator.
                    if (listener != null)
                        listener.onControlResult(errorCode);
                    notifyControlFinished();
                    if (errorCode != 0) {
                        if (handler != null) {
                            // An error toast shows at once only when no delayed one is queued;
                            // otherwise the queued one is dropped. A delayed message 2 with this
                            // code is then always queued for messageDelayMs, so two errors 1 s
                            // apart show the first at once and the second about 2 s after it
                            // arrived.
                            if (!handler.hasMessages(2)) {
                                ToastUtil.showToast(errorCode);
                            } else {
                                handler.removeMessages(2);
                            }
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.arg1 = errorCode;
                            handler.sendMessageDelayed(msg, messageDelayMs);
                        }
                    }
                }
            };
        }
    }

    /**
     * The cast must match the mode chosen in bind, as in the send methods' progress scheduling.
     */
    private void notifyControlFinished() {
        if (colorfulMode) {
            ((ColorfulLightActionActivity) activity).cancelLoadProgress();
        } else {
            ((SingleLightActivity) activity).cancelLoadProgress();
        }
    }

    public List<Theme> getThemes() {
        // Uses the bound device's id, so bind must have run first. Returns whatever the DAO gives
        // for that id.
        List<Theme> themes = ThemeDao.getInstance().queryByDeviceId(device.getDeviceId());
        return themes;
    }

    @Override
    public void onStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payload) {
        // The device and payload arguments are unused, and the refresh itself re-reads the status
        // from DeviceStatusManager. The message-1 refresh is posted at once while needRefresh is
        // true and 2 s later otherwise; delayed messages are not removed here, so several updates
        // during a drag queue several refreshes.
        this.deviceStatus = deviceStatus;
        MyLogger.commLog().d("mPosition:" + position + "deviceStatus:" + deviceStatus + " needRefresh:" + needRefresh);
        if (needRefresh) {
            handler.sendEmptyMessage(1);
        } else {
            // 连续延时更新view
            handler.sendEmptyMessageDelayed(1, refreshDelayMs);
        }
    }

    @Override
    public void applyTheme(JSONObject param) {
        // Sends the theme JSON as given, with the same progress and rhythm handling as the colour
        // sends.
        controller.controlTheme(device.getUid(), device.getDeviceId(), "theme control", param);
        if (!colorfulMode) {
            ((SingleLightActivity) activity).scheduleLoadProgress();
            stopMusicRhythm();
        } else {
            ((ColorfulLightActionActivity) activity).scheduleLoadProgress();
        }
    }

    /**
     * Writes false for this device into MusicService.rhythmStates; nothing happens before a device
     * is bound.
     */
    private void stopMusicRhythm() {
        if (device != null) {
            MyLogger.commLog().d("存储中断音乐律动");
            // 在发送调色的时候，结束律动，而且要改变状态为false
            MusicService.rhythmStates.put(device.getDeviceId(), false);
        }

    }

    /**
     * 恢复到之前保存的状态
     */
    @Override
    public void restoreStatus() {
        // Clears the resumed flag, then re-sends the locally saved state only when its alarmType
        // is 0. A value1 equal to valueOn sends "off" with value1 1; otherwise a value3 above 100
        // picks a temperature send, and anything else picks a colour-control send, both with
        // value1 0.
        MusicService.resumed = false;
        DeviceStatus deviceStatus = queryDeviceStatus();
        if (deviceStatus.getAlarmType() == 0) {
            if (deviceStatus.getValue1() == valueOn) {
                sendRgbw(device.getUid(), device.getDeviceId(), "off", 1,
                        deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);
            } else {
                if (deviceStatus.getValue3() > 100) {
                    sendTemperature(device.getUid(), device.getDeviceId(), "color temperature", 0,
                            deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);
                } else {
                    sendRgbw(device.getUid(), device.getDeviceId(), "color control", 0,
                            deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 0);
                }
            }
        }
    }

    /**
     * Cancels the controller's outstanding requests and detaches the view. The listener null
     * checks elsewhere then make later results and refreshes skip the view.
     */
    public void release() {
        RequestCanceller.stopRequests(controller);
        listener = null;
    }

}
