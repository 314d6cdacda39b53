/*
 * Drives the device list of one room screen: it loads the room's devices, their statuses and, for
 * admins, the family's devices, hands them to the view, and then turns taps, long presses and
 * status reports into control commands, new screens or single-item refreshes. A load runs
 * loadDevices, then initDevices, then queryDeviceStatus, and then finishInit, either on the
 * calling thread or through MSG_REFRESH_DEVICES on the handler. Item positions come from
 * deviceIds, which queryDeviceStatus refills on the handler's thread. controllingDevices is shared
 * with the caller through setDeviceController and blocks repeated toggles until a status report
 * arrives. After release the handler, view and lists are null, and the callbacks that check them
 * do nothing.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.api.listener.DeviceControlCallback;
import com.zenlavex.homemate.api.listener.DeviceStatusListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.cache.DriftUtil;
import com.zenlavex.homemate.cache.RoomIdResolver;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.danale.CameraModelUtils;
import com.zenlavex.homemate.device.danale.DanaleSettingActivity;
import com.zenlavex.homemate.device.danale.DanaleSettingFragment;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceChangeManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.model.device.DeviceModelManager;
import com.zenlavex.homemate.model.device.listener.DeviceListenerManager;
import com.zenlavex.homemate.model.device.listener.DeviceModelListener;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusQuery;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicPlayer;
import com.zenlavex.homemate.util.ActivityUtils;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.DeviceListSorter;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkHintUtil;
import com.zenlavex.homemate.util.ResultChecker;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the view's presenter and as the receiver for clicks, long clicks, touches, device
 * changes, status reports, property reports and model updates, all of which end in a view refresh
 * or an action.
 */
public class RoomDevicePresenter implements Handler.Callback, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, DeviceStatusListener,
        DeviceControlCallback, HomeContract.Presenter, DeviceChangeListener,
        DeviceClickManager.Listener, PropertyReportManager.Listener, DeviceModelListener {
    /**
     * Used as the list index when only the first music status returned by the query is read.
     */
    public static final int DEFAULT_INT_ZERO = 0;

    /**
     * Sent by initDevices when the load ran on a worker thread, so that finishInit runs on the
     * handler's thread.
     */
    public static final int MSG_REFRESH_DEVICES = 4;

    /**
     * Both constants are used as flags: UNUSED_ONE is passed to getRoomDevices and marks a
     * non-refresh load in arg1, and UNUSED_ZERO marks a refresh load.
     */
    private static final int UNUSED_ZERO = 0;
    private static final int UNUSED_ONE = 1;

    /**
     * 更新设备状态.
     */
    private static final int MSG_UPDATE_DEVICE = 1;
    /**
     * 更新设备状态.
     */
    private static final int MSG_UPDATE_STATUS = 2;
    /**
     * 进入设备详情
     */
    private static final int MSG_OPEN_SETTINGS = 3;
    public static final String REFRESH_ROOM_TIME_COST_TAG = "RefreshRoomTimeCost ";
    /**
     * Set by setDeviceController; switchDevice returns without acting while this is null.
     */
    private ControlCallback deviceController;
    private Context appContext;
    private volatile boolean initialized = false;
    /**
     * Written by initDevices, which may run on a TaskExecutor thread, and read by finishInit on
     * the handler's thread, hence volatile.
     */
    private volatile List<Device> devices;
    /**
     * Holds the family's sorted devices with separators for admins and an empty list for everyone
     * else, so the view never receives null from a load.
     */
    private volatile List<Device> familyDevices;
    /**
     * Holds the ids of devices that have been sent a command but have not reported a status yet;
     * switchDevice adds to it and onDeviceStatusChanged removes from it.
     */
    private Set<String> controllingDevices;
    private String familyId;
    /**
     * Index list behind every position lookup; it is cleared and refilled in place on each load,
     * and release nulls it.
     */
    private List<String> deviceIds = new ArrayList<>();
    private HomeContract.View2 view;
    private Room room;
    /**
     * Bound to the looper of the thread that built the presenter; release nulls it, and several
     * paths check for null before posting.
     */
    private Handler handler;
    /**
     * Maps a device id to its last known status; each load replaces the whole map, and status
     * reports update single entries.
     */
    private Map<String, DeviceStatus> deviceStatusMap;
    private Activity activity;
    private String roomName;

    /**
     * Builds the presenter for one room, registering with EventBus only when not already
     * registered and with DeviceClickManager. roomName falls back to this object's toString so
     * that the logs still name something when room is null.
     */
    public RoomDevicePresenter(HomeContract.View2 view, Activity activity, Room room,
                               String familyId, String key) {
        this.view = view;
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.room = room;
        this.familyId = familyId;
        handler = new Handler(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (room != null) {
            roomName = room.getRoomName();
        } else {
            roomName = this.toString();
        }
        AppLogger.commonLog().debug(this + "\nroom:" + room);
        DeviceClickManager.getInstance().register(this);

    }

    /**
     * Subscribes to the five managers that push device, model, property and update events here;
     * release undoes these registrations.
     */
    public void registerListeners() {
        DeviceChangeManager.getInstance(appContext).register(this);
        DeviceModelManager.getInstance().register(this);
        PropertyReportManager.getInstance(appContext).register(this);
        DeviceListenerManager.getInstance().register(this);
        DeviceUpdateManager.getInstance().register(this);
        // The catch absorbs the exception EventBus throws when this object is already registered,
        // which is the case after the constructor.
        try{
            EventBus.getDefault().register(this);
        }catch(Exception e){

        }
    }

    @Override
    public void onStart() {
        // Every start reloads the list as a non-refresh load.
        loadDevices(false);
    }

    /***
     * 初始化房间信息
     */
    public void loadDevices(final boolean isRefresh) {
        // Compares the room this presenter shows with the user's current room in this family. If
        // they match, the load runs and finishes on the calling thread. Otherwise it runs on
        // TaskExecutor and finishes through the handler.
        String roomId = RoomIdResolver.getCurrentRoomId(appContext, SessionUtil.getUserId(appContext), familyId);
        AppLogger.commonLog().debug("Start to init devices." + "roomId：" + roomId + "\nroom:" + room);
        if (room != null && StringUtil2.isEqual(room.getRoomId(), roomId)) {
            initDevices(isRefresh, true);
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    initDevices(isRefresh, false);
                }
            });
        }
    }

    /***
     * 初始化房间信息
     * @param directFinish 为true时在当前线程直接完成，否则通过handler完成
     */
    private void initDevices(final boolean isRefresh, boolean directFinish) {
        // Reads the room's devices, drops a device for which drift is disabled, loads the family
        // list and the statuses, then finishes either directly or by posting MSG_REFRESH_DEVICES.
        long startInitTime = System.currentTimeMillis();
        AppLogger.timeLog().debug("roomName:" + roomName + ",Start to init devices.");
        Device sameDevice = null;
        DeviceManager deviceManager = DeviceManager.getInstance();
        // A null room falls back to the user's current room in this family.
        String roomId = room != null ? room.getRoomId() : RoomIdResolver.getCurrentRoomId(appContext, SessionUtil.getUserId(appContext), familyId);
        List<Device> devicesOfRoom = deviceManager.getRoomDevices(familyId, roomId, UNUSED_ONE);
        List<Device> devices = DeviceListSorter.sortBySequence(devicesOfRoom);
        // When several devices both support drift and have it disabled, only the last one found is
        // kept in sameDevice and removed; the view is later told about that one.
        for (Device d : devices) {
            if (ControllerManager.supportsDrift(d) && DriftUtil.isDriftDisabled(d.getDeviceId())) {
                AppLogger.commonLog().debug(d.getDeviceName() + " drift false");
                sameDevice = d;
            }
        }
        if (sameDevice != null) {
            devices.remove(sameDevice);
        }
        AppLogger.commonLog().debug(devices);
        // Published before queryDeviceStatus runs, because queryDeviceStatus reads this.devices.
        this.devices = devices;

        if (FamilyManager2.isAdmin()) {
            familyDevices = deviceManager.getFamilyDevices(familyId, roomId);
            familyDevices = DeviceListSorter.sortDevicesWithSeparators(familyDevices, true);
        } else {
            familyDevices = new ArrayList<>();
        }
        queryDeviceStatus();
        // The field is read once so that the null check and the use below see the same handler,
        // even if release runs in between.
        Handler handler = this.handler;
        if (directFinish) {
            finishInit(sameDevice, isRefresh);
        } else if (handler != null) {
            Message msg = handler.obtainMessage(MSG_REFRESH_DEVICES);
            // Encodes isRefresh in arg1: a non-refresh load such as onStart sends 1, and
            // handleMessage turns 1 back into false. A refresh sends 0, which becomes true. Both
            // paths therefore give finishInit the same flag.
            msg.arg1 = !isRefresh ? UNUSED_ONE : UNUSED_ZERO;
            msg.obj = sameDevice;
            handler.sendMessage(msg);
        }
        AppLogger.timeLog().debug("roomName:" + roomName + ",Finish to init device. cost " + (System.currentTimeMillis() - startInitTime) + "ms");
    }

    private void queryDeviceStatus() {
        // This fresh map is replaced right away by the map queryStatusMap returns; queryStatusMap
        // also fills ids with the ids it collects.
        deviceStatusMap = new HashMap<>();
        // deviceIds is cleared and refilled on the handler's thread with the ids collected by
        // queryStatusMap. Item positions from getPosition then reflect only the current load.
        final List<String> ids = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        deviceStatusMap = DeviceStatusManager.getInstance().queryStatusMap(devices, ids);
        long costTime = System.currentTimeMillis() - startTime;
        AppLogger.timeLog().debug("roomName:" + roomName + ",Done optimize query device status cost:" + costTime + " ms\ndeviceStatusMap " + deviceStatusMap);
        Handler handler = this.handler;
        // After release the handler is null, and deviceIds is left alone because it is null too.
        if (handler == null) {
            return;
        }
        Runnable applyIds = new Runnable() {
            @Override
            public void run() {
                List<String> current = deviceIds;
                // deviceIds is null once release has run, so late runnables skip the refill.
                if (current != null) {
                    current.clear();
                    current.addAll(ids);
                }
            }
        };
        // On the handler's own thread, as in the direct-finish path, the ids are applied at once,
        // so positions are ready before finishInit. From a worker thread the post is queued before
        // MSG_REFRESH_DEVICES, so the ids are still in place when that message is handled.
        if (Looper.myLooper() == handler.getLooper()) {
            applyIds.run();
        } else {
            handler.post(applyIds);
        }
    }

    /**
     * Later loads clear and refill the list passed here in place, so a caller holding the same
     * list sees each new order.
     */
    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    private void refreshView() {
        view.onRefresh();
    }

    /**
     * 开关设备状态.
     */
    public void switchDevice(Device device, View v) {
        if (device == null || deviceController == null || controllingDevices == null) {
            return;
        }

        // A repeated tap before the status report arrives is ignored, so one device never has two
        // commands in flight from this path.
        if (controllingDevices.contains(device.getDeviceId())) {
            return;
        }

        String uid = device.getUid();
        String deviceId = device.getDeviceId();
        DeviceStatus deviceStatus = deviceStatusMap.get(deviceId);

        boolean deviceOnline = deviceStatus != null && deviceStatus.isOnline();

        // An offline device that cannot be controlled offline gets a gateway hint, a Wi-Fi hint or
        // a plain offline toast, in that order of checks, and no command.
        if (!deviceOnline && ControllerManager.getInstance().isOfflineUncontrollable(device)) {
            if (ControllerManager.getInstance().needsGatewayHint(device)) {
                NetworkHintUtil.showHint(activity, device, false);
            } else if (ControllerManager.getInstance().needsWifiHint(device)) {
                NetworkHintUtil.showHint(activity, device, true);
            } else {
                ToastUtil.show(activity.getString(R.string.device_offline));
            }
            return;
        }
        ControlManager.getInstance().setControlState(3);
        DeviceClickManager.getInstance().onDeviceClick(v, device);
        // The item is redrawn before the command is sent, after DeviceClickManager has recorded
        // the click.
        if (view != null) {
            int position = getDevicePosition(device);
            view.refreshItem(position);
        }
        // A status whose value1 is 0 sends off; any other value, or no status at all, sends on.
        boolean isOff = (deviceStatus != null && deviceStatus.getValue1() == 0);
        if (isOff) {
            AppLogger.commonLog().debug("roomName:" + roomName + ",Close device." + device);
            deviceController.off(uid, deviceId);
        } else {
            AppLogger.commonLog().debug("roomName:" + roomName + ",Open device." + device);
            deviceController.on(uid, deviceId);
        }
        // The id is marked as in flight only after the command has been sent;
        // onDeviceStatusChanged clears it.
        controllingDevices.add(deviceId);
        AppLogger.controlLog().debug("roomName:" + roomName + ",controllingDevices size=" + controllingDevices.size());
        view.onDeviceControl(device);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Device device = null;
        Object tag = view.getTag(R.id.device);
        if (tag instanceof Device) {
            device = (Device) tag;
        }
        AppLogger.commonLog().debug("roomName:" + roomName + ",Click " + device + "\nv:" + view);
        // The energy-reminder link needs no device and opens its screen directly.
        if (viewId == R.id.energyRemindTextView) {
            Intent intent = new Intent(activity, EnergySavingRemindActivity.class);
            activity.startActivity(intent);
            return;
        }
        // The settings icon has its own fast-click guard because it returns before the general
        // guard below.
        if (viewId == R.id.iv_home_setting) {
            if (ClickUtil.isFastClick()) {
                AppLogger.commonLog().debug("Click so fast,don't handle click event.");
                return;
            }
            if (device != null) {
                if (ActionDescriptionUtil.isChinaTelecomDevice(device)) {
                    /* 判断是否显示天翼提示框 */
                    MainEvent.noticeShowChinatelecomDialog();
                    return;
                }
                // A device that has left the cache shows toast code 26 and posts a "device" view
                // event instead of opening anything.
                if (DeviceManager.getInstance().getDevice(device.getDeviceId()) == null) {
                    ToastUtil.showByCode(26);
                    ViewEvent.postViewEvent("device");
                    return;
                }
                // Type 128 devices open the music player only when the gateway system is new
                // enough. The player gets the type 114 device on the same uid, and a server query
                // is used when the cached music status is not enabled.
                if (device.getDeviceType() == 128) {
                    if (LowSystemVersionUtil.isGatewaySystemLow(device)) {
                        //网关版本低
                        LowSystemVersionUtil.showLowSystemDialog(activity);
                        return;
                    } else {
                        //版本符合条件
                        MusicStatus musicStatus = MusicStatusQuery.getMusicStatus(device.getUid());
                        if (MusicStatusQuery.isServiceEnabled(musicStatus)) {
                            //音乐服务可用,直接打开
                            Device mixpadDevice = DeviceManager.getInstance().getDeviceByType(device.getUid(), 114);
                            AppLogger.commonLog().info("Music service is enable." + musicStatus + ",mixpadDevice:" + mixpadDevice);
                            MixPadMusicPlayer.open(activity, mixpadDevice, musicStatus);
                        } else {
                            queryMusicServiceAndOpen(device, false);
                        }
                        return;
                    }
                }
            }

            // Reached for a null device and for any device that has no special case above.
            ActivityUtils.openDeviceSetting(activity, device);
            return;
        }
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Every clickable item must carry an Integer under this tag; unboxing a missing tag throws
        // a NullPointerException.
        int itemType = (Integer) view.getTag(R.id.home_item_type);
        // Item type 5 is the other-devices entry, which opens a room screen, so it skips the
        // existence and telecom checks.
        if (device != null && itemType != 5 && DeviceManager.getInstance().getDevice(device.getDeviceId()) == null) {
            ToastUtil.showByCode(26);
            ViewEvent.postViewEvent("device");
            return;
        }

        if (itemType != 5 && device != null && ActionDescriptionUtil.isChinaTelecomDevice(device)) {
            /* 判断是否显示天翼提示框 */
            MainEvent.noticeShowChinatelecomDialog();
            return;
        }
        // Type 1 opens IR devices through their settings, opens controllable types directly and
        // opens everything else in settings. Type 2 toggles, type 3 opens, type 4 opens IR devices
        // and type 5 opens the other-devices screen. Any other type does nothing.
        switch (itemType) {
            case 1:
                // Custom IR devices are excluded here and so take the controllable-or-settings
                // branch.
                boolean isIrDevice = ControllerManager.isIrDevice(device) && !ControllerManager.isCustomIrDevice(device);
                if (isIrDevice) {
                    handleIrDeviceWithLearn(device);
                } else if (isControllableDevice(device)) {
                    if (device.getDeviceType() == 128) {
                        if (LowSystemVersionUtil.isGatewaySystemLow(device)) {
                            //网关版本低
                            LowSystemVersionUtil.showLowSystemDialog(activity);
                        } else {
                            //版本符合条件
                            MusicStatus musicStatus = MusicStatusQuery.getMusicStatus(device.getUid());
                            if (MusicStatusQuery.isServiceEnabled(musicStatus)) {
                                //音乐服务可用,直接开启设备
                                AppLogger.commonLog().info("Music service is enable." + musicStatus);
                                openDevice(device);
                            } else {
                                queryMusicServiceAndOpen(device, true);
                            }
                        }
                    } else {
                        openDevice(device);
                    }
                } else {
                    ActivityUtils.openDeviceSetting(activity, device);
                }

                break;
            case 2:
                if (ControllerManager.opensSettingOnClick(device)) {
                    ActivityUtils.openDeviceSetting(activity, device);
                } else {
                    switchDevice(device, view);
                }
                break;
            case 3:
                openDevice(device);
                break;
            case 4:
                handleIrDeviceOpen(device);
                break;
            case 5:
                Intent intent = new Intent(activity, OtherDeviceActivity.class);
                intent.putExtra("room", room);
                intent.putExtra("uset_type", 0);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server for the uid's music service status. In open-device mode an enabled service
     * opens the device, and otherwise the player opens; in the other mode the player always opens.
     * A null result, a non-zero error code or an empty list shows toast code 1.
     */
    private void queryMusicServiceAndOpen(final Device device, final boolean openDeviceMode) {
        new MusicServiceStatusQueryRequest(device.getUid())
                .setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                    @Override
                    public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                        boolean handle = false;
                        if (httpResult == null) {
                            AppLogger.httpLog().warn("httpResult is null");
                        } else {
                            // The raw list is wrapped so that the error code and the data are read
                            // through MusicServiceStatus.
                            MusicServiceStatus status = new MusicServiceStatus();
                            status.setData(httpResult.getData());
                            if (status.getErrorCode() == 0) {
                                List<MusicStatus> statuses = status.getData();
                                if (CollectionUtil.isNotEmpty(statuses)) {
                                    MusicStatus musicStatus = statuses.get(RoomDevicePresenter.DEFAULT_INT_ZERO);
                                    Device mixpadDevice = DeviceManager.getInstance().getDeviceByType(device.getUid(), 114);
                                    if (openDeviceMode) {
                                        if (MusicStatusQuery.isServiceEnabled(musicStatus)) {
                                            openDevice(device);
                                        } else {
                                            MixPadMusicPlayer.open(activity, mixpadDevice, musicStatus);
                                        }
                                    } else {//默认进设置页
                                        MixPadMusicPlayer.open(activity, mixpadDevice, musicStatus);
                                    }
                                    handle = true;
                                }
                            } else {
                                AppLogger.httpLog().error("errorMessage:" + status.getErrorMessage());
                            }
                        }
                        if (!handle) {
                            ToastUtil.showByCode(1);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        AppLogger.httpLog().warn("查询MixPad音乐服务状态失败，errorCode = " + errorCode +
                                ";msg = " + msg);
                        // A failed request shows the toast for its own error code rather than code
                        // 1.
                        ToastUtil.showByCode(errorCode);
                    }
                })
                .request();
    }

    /**
     * Seven device types open their control screen from a type 1 item; isSpecialDevice checks the
     * first five of them but not 112 or 108.
     */
    private boolean isControllableDevice(Device device) {
        return device != null && (device.getDeviceType() == 52
                || device.getDeviceType() == 36
                || device.getDeviceType() == 128
                || device.getDeviceType() == 57
                || device.getDeviceType() == 120
                || device.getDeviceType() == 112
                || device.getDeviceType() == 108);
    }

    /**
     * Opens an IR device from cached IR data. When no data is cached, it first downloads the data,
     * keeps the first entry and then opens. A type 5 device whose cached data has type 1 opens
     * settings instead.
     */
    private void handleIrDeviceOpen(final Device device) {
        if (null == device) {
            return;
        }
        IrData irData = DeviceStateStore.getIrData(device.getDeviceId());
        if (irData == null) {
            requestIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String s, IrDataList irDataList) {
                    handleIrData(s, irDataList);
                }

                public void handleIrData(String s, IrDataList irDataList) {
                    view.setLoadingVisibility(View.GONE);
                    // An empty download shows the error tip, saves nothing and opens nothing.
                    if (!CollectionUtil.isNotEmpty(irDataList.getIrDataList())) {
                        view.showTip(activity.getString(R.string.allone_error_data_tip));
                        return;
                    }
                    DeviceStateStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                    openDevice(device);
                }

                @Override
                public void onFail(Integer integer, String error) {
                    view.setLoadingVisibility(View.GONE);
                    view.showTip(activity.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            if (device.getDeviceType() == 5 && irData.type == 1) {
                ActivityUtils.openDeviceSetting(activity, device);
            } else {//直接打开
                openDevice(device);
            }
        }
    }

    /**
     * 红外数据为空时先请求数据，再打开设备设置页
     */
    private void handleIrDeviceWithLearn(final Device device) {
        IrData irData = DeviceStateStore.getIrData(device.getDeviceId());
        if (irData == null) {
            requestIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String s, IrDataList irDataList) {
                    handleIrData(s, irDataList);
                }

                public void handleIrData(String s, IrDataList irDataList) {
                    view.setLoadingVisibility(View.GONE);
                    if (!CollectionUtil.isNotEmpty(irDataList.getIrDataList())) {
                        view.showTip(activity.getString(R.string.allone_error_data_tip));
                        return;
                    }
                    DeviceStateStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                    ActivityUtils.openDeviceSetting(activity, device);
                }

                @Override
                public void onFail(Integer integer, String error) {
                    view.setLoadingVisibility(View.GONE);
                    view.showTip(activity.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            ActivityUtils.openDeviceSetting(activity, device);
        }
    }

    private void openDevice(Device device) {
        view.openDevice(device);
    }

    public void setDeviceController(ControlCallback controller, Set<String> controllingDevices) {
        this.deviceController = controller;
        this.controllingDevices = controllingDevices;
    }

    /**
     * Shows the loading indicator and asks the Kookong SDK for the IR data of the device's IR id,
     * with the device type converted by ResultChecker; each caller's callbacks hide the indicator
     * again.
     */
    public void requestIrData(Device baseDevice,final IRequestResult<IrDataList> iRequestResult) {
        view.setLoadingVisibility(View.VISIBLE);
        KookongSDK.getIRDataById(baseDevice.getIrDeviceId(), ResultChecker.toIrDeviceType(baseDevice.getDeviceType()), SystemInfoUtil.getIrRequestOption(ViHomeApplication.getContext()), iRequestResult);
    }

    @Override
    public void onDeviceChanged(Device device) {
        if (view != null) {
            int position = getDevicePosition(device);
            view.refreshItem(position);
        }
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (deviceStatus != null && controllingDevices != null) {
            //收到状态后，该设备不再处于正在操作中
            controllingDevices.remove(deviceStatus.getDeviceId());
        }
        if (handler == null) {
            AppLogger.commonLog().warn("handler is null.");
            return;
        }
        if (ControllerManager.needsReload(device)) {
            Message message = handler.obtainMessage();
            message.obj = device;
            message.what = MSG_UPDATE_DEVICE;
            handler.sendMessageDelayed(message, 200);
        } else {
            if (deviceStatusMap != null) {
                deviceStatusMap.put(device.getDeviceId(), deviceStatus);
            }
            if (DeviceHelper.isCategory3Type(device.getDeviceType())) {
                // Category 3 reports are batched: while one MSG_UPDATE_STATUS is pending, later
                // reports only update the map, and after 500 ms the pending message refreshes the
                // item of the device it carries.
                if (!handler.hasMessages(MSG_UPDATE_STATUS)) {
                    Message message = handler.obtainMessage();
                    message.obj = device;
                    message.what = MSG_UPDATE_STATUS;
                    handler.sendMessageDelayed(message, 500);
                }
            } else {
                if (view != null) {
                    int position = getDevicePosition(device);
                    view.refreshItem(position);
                }
                // Some device types also need the whole list redrawn, not just their own item.
                if (ControllerManager.getInstance().needsFullRefresh(device.getDeviceType())) {
                    refreshView();
                }
            }

        }
    }

    @Override
    public void onOoReport(OOReportEvent event) {
        AppLogger.commonLog().debug(event);
        String deviceId = event.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            if (view != null) {
                view.refreshAll();
            }
        } else {
            if (view != null) {
                int position = deviceIds.indexOf(deviceId);
                view.refreshItem(position);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread; the sensor data's uid is mapped to a device,
     * whose item is then redrawn.
     */
    public void onEventMainThread(SensorDataReportEvent sensorDataReportEvent) {
        SensorData sensorData = sensorDataReportEvent.getSensorData();
        if (sensorData != null) {
            Device device = DeviceManager.getInstance().getDeviceByUid(sensorData.getUid());
            if (device != null) {
                int position = getDevicePosition(device);
                view.refreshItem(position);
            }
        }
    }

    public Room getRoom() {
        return room;
    }

    public Map<String, DeviceStatus> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    /**
     * Returns the live list, which release clears and nulls, so a caller holding it will see it
     * emptied.
     */
    public List<Device> getDevices() {
        return devices;
    }

    public List<Device> getFamilyDevices() {
        return familyDevices;
    }

    public Set<String> getControllingDevices() {
        return controllingDevices;
    }

    /**
     * Unregisters from the managers and EventBus, drops pending handler messages so that delayed
     * updates and long-press opens never fire, and empties then nulls the view, map and lists.
     */
    public void release() {
        DeviceChangeManager.getInstance(appContext).unregister(this);
        DeviceListenerManager.getInstance().unregister(this);
        DeviceModelManager.getInstance().unregister(this);
        PropertyReportManager.getInstance(appContext).unregister(this);
        DeviceModelManager.getInstance().unregister(this);
        DeviceUpdateManager.getInstance().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
        }
        view = null;
        if (deviceStatusMap != null) {
            deviceStatusMap.clear();
            deviceStatusMap = null;
        }

        if (devices != null) {
            devices.clear();
            devices = null;
        }
        if (familyDevices != null) {
            familyDevices.clear();
            familyDevices = null;
        }
        if (deviceIds != null) {
            deviceIds.clear();
            deviceIds = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_DEVICE:
                Device device = (Device) msg.obj;
                DeviceManager deviceManager = DeviceManager.getInstance();
                // The stored id is resolved to its current form and the device is fetched fresh; a
                // device that no longer exists drops the update.
                String deviceId = deviceManager.resolveDeviceId(device.getDeviceId());
                device = deviceManager.getDevice(deviceId);
                if (device == null) {
                    return true;
                }

                // The status is re-read from DeviceStatusManager because reload-type reports are
                // not stored when they arrive.
                DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getStatus(device);
                deviceStatusMap.put(device.getDeviceId(), deviceStatus);
                int position = getDevicePosition(device);
                view.refreshItem(position);
                if (ControllerManager.getInstance().needsFullRefresh(device.getDeviceType())) {
                    refreshView();
                }
                return true;
            case MSG_UPDATE_STATUS:
                device = (Device) msg.obj;
                position = getDevicePosition(device);
                view.refreshItem(position);
                return true;
            case MSG_OPEN_SETTINGS:
                device = (Device) msg.obj;
                // Fired 200 ms after an admin's long press, this opens the Danale or base settings
                // screen with the device attached.
                Intent intent = createDeviceIntent(device);
                intent.putExtra("device", device);
                activity.startActivity(intent);
                break;
            case MSG_REFRESH_DEVICES:
                if (view == null) {
                    break;
                }
                Device sameDevice = null;
                if (null != msg.obj && msg.obj instanceof Device) {
                    sameDevice = (Device) msg.obj;
                }
                // arg1 of 0 becomes true and 1 becomes false, which restores the isRefresh value
                // that initDevices encoded.
                boolean finishTips = msg.arg1 != UNUSED_ZERO ? false : true;
                finishInit(sameDevice, finishTips);
                break;
        }

        return false;
    }

    /**
     * Gives the view the new lists and statuses, tells it about the removed drift device (which
     * may be null), and then redraws; firstInit receives the load's isRefresh value.
     */
    private void finishInit(Device sameDevice, boolean firstInit) {
        view.setDevices(devices, familyDevices, deviceStatusMap, firstInit);
        view.handleRemovedDevice(sameDevice, false);
        refreshView();
    }

    /**
     * Type 14 devices whose camera info holds a valid add state open the Danale settings screen.
     * Everything else, including a null device, opens the base settings screen.
     */
    private Intent createDeviceIntent(Device device) {
        Intent intent = null;
        if (device != null && device.getDeviceType() == 14) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            CameraInfo cameraInfo = cameraInfoDao.getCameraInfo(device.getUid());
            if (cameraInfo != null && CameraModelUtils.isValidAddState(cameraInfo.getType())) {
                intent = new Intent(activity, DanaleSettingActivity.class);
                intent.putExtra("start_danaleSettingActivity_longclick", true);
                intent.putExtra("fragment_name", DanaleSettingFragment.class.getSimpleName());
            }
        }
        if (intent == null) {
            intent = new Intent(activity, BaseDeviceSettingActivity.class);
        }
        return intent;

    }

    /**
     * True for types 52, 36, 128, 57 and 120 only; a null device gives false.
     */
    public boolean isSpecialDevice(Device device) {
        boolean result = false;
        int deviceType;
        if (device != null) {
            deviceType = device.getDeviceType();
            result = deviceType == 52
                    || deviceType == 36
                    || deviceType == 128
                    || deviceType == 57
                    || deviceType == 120;
        }
        return result;
    }

    @Override
    public boolean onLongClick(View view) {
        AppLogger.controlLog().debug("roomName:" + roomName + ",onLongClick");

        Device device = null;
        Object tag = view.getTag(R.id.device);
        if (tag instanceof Device) {
            device = (Device) tag;
        }
        if (device != null && FamilyManager2.isAdmin()) {
            AppLogger.controlLog().debug("roomName:" + roomName + ",device=" + device + "  onLongClick");
            view.setBackgroundResource(R.drawable.btn_rectangle_gray);
            view.getBackground().setAlpha(225);
            Message message = handler.obtainMessage();
            message.obj = device;
            message.what = MSG_OPEN_SETTINGS;
            handler.sendMessageDelayed(message, 200);
            return true;
        }
        return false;
    }

    /**
     * Returns -1 for a null device, and otherwise the index of its id in deviceIds, which is -1
     * when the id is absent.
     */
    public int getDevicePosition(Device device) {
        int deviceDeletePosition = -1;
        if (device != null) {
            deviceDeletePosition = getPosition(device.getDeviceId());
        }
        return deviceDeletePosition;
    }

    public int getPosition(String deviceId) {
        // An empty or null id returns -1 without searching the list.
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        } else {
            return deviceIds.indexOf(deviceId);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }



    @Override
    public void onStatusChanged(String familyId, String roomId) {
        view.refreshAll();
    }


    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> devicePropertyStatuses) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            Device device = DeviceManager.getInstance().getDevice(deviceId);
            if (device != null) {
                if (device.getDeviceType() == 114) {
                    device = DeviceManager.getInstance().getDeviceByType(uid, 128);
                    AppLogger.commonLog().debug("MixPad music status report." + device);
                }
                view.refreshItem(getDevicePosition(device));
            }

        } else if (CollectionUtil.isNotEmpty(devicePropertyStatuses)) {
            for (DevicePropertyStatus status : devicePropertyStatuses) {
                if (StringUtil2.equalsIgnoreCase("music_play_status", status.getProperty())) {
                    String mixpadId = status.getDeviceId();
                    String musicDeviceId = MusicDeviceMap.get(mixpadId);
                    if (musicDeviceId != null) {
                        view.refreshItem(getPosition(musicDeviceId));
                    } else {
                        Device mixpadDevice = DeviceManager.getInstance().getDeviceByType(uid, 128);
                        AppLogger.commonLog().debug("MixPad music status report." + mixpadDevice);
                        if (mixpadDevice != null) {
                            musicDeviceId = mixpadDevice.getDeviceId();
                            MusicDeviceMap.put(mixpadId, musicDeviceId);//绑定MixPad的deviceId与Music的deviceId
                            view.refreshItem(getDevicePosition(mixpadDevice));
                        }
                    }
                    // Entries after the first music_play_status entry are not examined.
                    return;
                }
            }
        }
    }

    @Override
    public void onDeviceUpdated(Device device) {
        if (view != null) {
            int position = getDevicePosition(device);
            view.refreshItem(position);
        }
    }

}
