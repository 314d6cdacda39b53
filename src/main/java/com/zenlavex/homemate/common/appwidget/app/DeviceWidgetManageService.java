/*
 * Keeps the device home-screen widget's list in step with stored devices and their status, and
 * turns taps on the widget into on/off commands. The system gets one shared DeviceWidgetFactory
 * through onGetViewFactory. Loads go through TaskExecutor, which rebuilds the stored widget items
 * from the current family's devices and sends the list back through the handler as
 * MSG_UPDATE_LIST. The handler gives that list to the factory and broadcasts
 * ACTION_DEVICE_UPDATE_UI to DevicesWidgetProvider, which redraws the widgets. Reloads start from
 * start commands and from WidgetUpdateEvent and ViewEvent posts on EventBus, and property reports
 * from DeviceEventManager refresh status after a delay.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.api.listener.DeviceControlCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DataAccess;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.DeviceEventManager;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceWidgetManageService extends RemoteViewsService implements
        DeviceControlCallback {
    public static String TO_SERVICE_KEY = "to_service";

    /**
     * Its obj is the List<WidgetItem> to show; loadData and refreshWidgetStatus send it, and
     * handleMessage gives the list to the factory.
     */
    private static final int MSG_UPDATE_LIST = 0x01;
    /**
     * 消息队列 延时刷新状态
     */
    private static final int MSG_DELAY_REFRESH = 0x02;
    /**
     * 延时刷新的时间
     */
    private static final int DELAY_MILLIS = 500;

    /**
     * One factory serves every onGetViewFactory call; it is created lazily in three places, so
     * whichever path runs first leaves the instance the others reuse.
     */
    private DeviceWidgetFactory viewsFactory;
    private Context context;
    private WidgetDao widgetStore;
    private ControlCallback controlListener;
    /**
     * Last list read from widgetStore; loadData, refreshWidgetStatus and onWidgetItemClick
     * reassign it from TaskExecutor tasks or event code, and the handler and onGetViewFactory read
     * it.
     */
    private List<WidgetItem> widgetItems;
    private List<Device> devices;

    private int[] deviceTypes;

    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the service, the
     * main thread for a service, and both cases below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    // This is the same list object that was stored in widgetItems when the message
                    // was sent.
                    final List<WidgetItem> listWidget = (List<WidgetItem>) msg.obj;
                    if (viewsFactory != null) {
                        viewsFactory.setWidgetItems(listWidget);
                        sendDeviceUpdateBroadcast(DeviceWidgetManageService.this);
                    } else {
                        AppLogger.widget().e("devicesViewsFactory is null ,recreate " + listWidget.size());
                        // A list can arrive before the system has called onGetViewFactory;
                        // creating the factory here keeps the items, so that later call returns a
                        // factory that is already filled.
                        viewsFactory = new DeviceWidgetFactory(getApplicationContext());
                        viewsFactory.setWidgetItems(listWidget);
                        sendDeviceUpdateBroadcast(DeviceWidgetManageService.this);
                    }
                    break;
                case MSG_DELAY_REFRESH:
                    AppLogger.widget().info("接收到属性报告后延时刷新界面");
                    final Device device = (Device) msg.obj;
                    // Reading the store and the status is handed to TaskExecutor rather than run
                    // on the handler's thread, and the result comes back as MSG_UPDATE_LIST.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            refreshWidgetStatus(device);
                        }
                    });
                    break;
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            AppLogger.widget().e("devicesViewsFactory:" + viewsFactory + " deviceWidgetList:" + widgetItems);
            // Makes sure a factory exists and holds the last known items before any reload, so a
            // redraw that happens meanwhile shows the cached list.
            if (viewsFactory == null) {
                viewsFactory = new DeviceWidgetFactory(getApplicationContext());
                if (widgetItems != null) {
                    viewsFactory.setWidgetItems(widgetItems);
                }
            }
            final String account = SessionUtil.getAccount(DeviceWidgetManageService.this);
            // With no logged-in account nothing is loaded; the broadcast alone makes the provider
            // redraw, and the provider picks its layout from LoginManager.
            if (!StringUtil2.isEmpty(account)) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });

            } else {
                sendDeviceUpdateBroadcast(DeviceWidgetManageService.this);
            }
        }
    };

    private void initControlListener() {
        // A nonzero result from an on/off command is shown as a toast; a result of 0 shows
        // nothing.
        controlListener = new ControlCallback(this) {// 匿名内部类

            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                AppLogger.common().e("onControlDeviceResult()-thread:" + Thread.currentThread());
                if (result != 0)
                    ToastUtil.showResult(result);
            }

        };
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Returns the same instance on every call and seeds it with the cached items when a load
        // has already finished.
        if (viewsFactory == null) {
            viewsFactory = new DeviceWidgetFactory(getApplicationContext());
        }
        AppLogger.widget().e("onGetViewFactory DevicesViewsFactory:" + viewsFactory);
        if (widgetItems != null) {
            viewsFactory.setWidgetItems(widgetItems);
            AppLogger.widget().e("onGetViewFactory deviceWidgetList.size:" + widgetItems.size());
        }
        return viewsFactory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These fields are set before onStartCommand posts refreshRunnable, which depends on
        // widgetStore; DeviceEventManager listening begins here and ends in onDestroy.
        context = ViHomeApplication.getContext();
        widgetStore = new WidgetDao();
        DataAccess.init(this);
        initControlListener();
        DeviceEventManager.getInstance(context).addListener(this);
        deviceTypes = DeviceHelper.getTypeIds(19);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.common().e("onStartCommand:" + this);
        // Every startService call lands here, so registration is guarded to happen only once;
        // EventBus delivery therefore starts at the first start command, not at onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each start command triggers a full reload, which is posted rather than run inline.
        handler.post(refreshRunnable);
        return super.onStartCommand(intent, flags, startId);
    }

    public final void onEventMainThread(WidgetUpdateEvent event) {
        AppLogger.common().e("onEventMainThread()-WidgetUpdateEvent:" + event);
        WidgetActions.doNothing(context);
        if (event != null) {
            int type = event.getType();
            AppLogger.common().e("" + type);
            // Types 0 and 7 ask for a reload, and type 2 is a device grid click that carries its
            // position, as sent by WidgetActions.pushAction; other types are ignored.
            switch (type) {
                case 0:
                case 7:
                    handler.post(refreshRunnable);
                    break;
                case 2:
                    onWidgetItemClick(event.getPosition());
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DeviceEventManager.getInstance(context).removeListener(this);
    }

    /**
     * Explicit broadcast to DevicesWidgetProvider, whose onReceive answers this action by
     * rebuilding every device widget and notifying its grid that the data changed.
     */
    private void sendDeviceUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DevicesWidgetProvider.class);
        intent.setAction(WidgetActions.ACTION_DEVICE_UPDATE_UI);
        context.sendBroadcast(intent);
    }

    private void onWidgetItemClick(int position) {
        // A click inside ClickUtil's fast-click window is dropped entirely.
        if (ClickUtil.isFastClick()) {
            AppLogger.common().d("onClick()-Click too fast,only do once.");
            return;
        }
        String account = SessionUtil.getAccount(this);
        // Items are reread from the store rather than taken from the factory, so the position
        // indexes the stored order; a position of -1, the provider's default when the extra is
        // absent, or one past the end is ignored.
        widgetItems = widgetStore.getWidgetItems(account, "device");
        if (widgetItems != null && position >= 0 && position < widgetItems.size()) {
            WidgetItem widgetItem = widgetItems.get(position);
            if (widgetItem != null) {
                // Only items of type "device" are toggled: a current value1 of 0 sends off, any
                // other value sends on, and nothing is sent when the status is unknown.
                if (widgetItem.getTyple().equals("device")) {
                    DeviceStatus ds = DeviceStatusManager.getInstance().getDeviceStatus(widgetItem.getDeviceId());
                    if (ds != null) {
                        if (ds.getValue1() == 0) {
                            controlListener.off(widgetItem.getUid(), widgetItem.getDeviceId());
                        } else {
                            controlListener.on(widgetItem.getUid(), widgetItem.getDeviceId());
                        }
                    } else {
                        AppLogger.status().warn("deviceStatus is null");
                    }
                }
            }
        }
    }

    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        AppLogger.common().info("onNewPropertyReport ");
        for (int deviceType : DeviceHelper.getTypeIds(19)) {
            if (device != null && device.getDeviceType() == deviceType) {
                if (handler != null) {
                    // Each matching report queues a refresh 500 ms later and cancels only a
                    // pending one that carries the same Device object, so a report of another
                    // device never cancels it. Reports for other device types are ignored.
                    handler.removeMessages(MSG_DELAY_REFRESH, device);
                    Message msg = Message.obtain();
                    msg.what = MSG_DELAY_REFRESH;
                    msg.obj = device;
                    handler.sendMessageDelayed(msg, DELAY_MILLIS);
                }
            }
        }
    }

    /**
     * 刷新widget中设备的状态，包含该设备时通知界面刷新
     *
     * @param battery 上报属性的设备
     */
    private void refreshWidgetStatus(Device battery) {
        AppLogger.widget().info("开始刷新");
        boolean refresh = false;
        String account = SessionUtil.getAccount(this);
        // Statuses of all stored items are refreshed, but the list is pushed only when one of them
        // has the reporting device's id; a report for a device not saved as a widget item changes
        // nothing on screen.
        widgetItems = widgetStore.getWidgetItems(account, "device");
        if (widgetItems != null && widgetItems.size() > 0) {
            for (WidgetItem widgetItem : widgetItems) {
                DeviceStatus ds = DeviceStatusManager.getInstance().getDeviceStatus(widgetItem.getDeviceId());
                if (ds != null) {
                    // A value1 of 0 maps to status "0" and any other value maps to "1"; items
                    // without a known status keep whatever status they already had.
                    if (ds.getValue1() == 0) {
                        widgetItem.setStatus("0");
                    } else {
                        widgetItem.setStatus("1");
                    }
                }
                if (widgetItem.getDeviceId() != null &&
                        widgetItem.getDeviceId().equals(battery.getDeviceId())) {
                    refresh = true;
                }
            }
        }

        if (refresh) {
            AppLogger.widget().info("通知刷新");
            Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
            msg.obj = widgetItems;
            handler.sendMessage(msg);
        }
    }

    public final void onEventMainThread(ViewEvent event) {
        AppLogger.common().info("onEventMainThread()-event:" + event);
        WidgetActions.doNothing(context);
        final int loadDataType = event.loadDataType;
        final List<String> tableNames = event.tableNames;
        // A nonzero loadDataType that touched the device, deviceStatus, gateway or account table
        // becomes WidgetUpdateEvent(7); this service receives that event itself and answers with a
        // full reload.
        if (loadDataType != 0) {
            if (tableNames != null && (tableNames.contains("device")
                    || tableNames.contains("deviceStatus")
                    || tableNames.contains("gateway")
                    || event.tableNames.contains("account"))) {// 通知widget刷新数据
                EventBus.getDefault().post(new WidgetUpdateEvent(7));
                AppLogger.common().info("onEventMainThread()- 需要刷新 event:" + event);
            }
        }
    }

    /**
     * 线程池中获取widget widgetItems 数据
     */
    private void loadData() {
        AppLogger.common().info("loadData start" + TimeFormatUtil.formatTime(System.currentTimeMillis()));
        String account = SessionUtil.getAccount(this);
        // Devices of the current family in the id set from getCategory19IdsString, ordered by
        // creation time and then rearranged by RoomNameUtil.sortDevices.
        devices = DeviceManager.getInstance().queryDevices(FamilyManager2.getCurrentFamilyId(), DeviceHelper.getCategory19IdsString(), DeviceHelper.getOrderByCreateTimeClause());
        devices = RoomNameUtil.sortDevices(devices);
        AppLogger.common().info("devices:" + devices.size());
        //清空已保存的设备widget，再按最新设备重新保存
        widgetStore.deleteByType("device");
        // The delete above runs even when no device is found, so an empty result leaves no device
        // items and the grid falls back to its empty view.
        if (devices != null && devices.size() > 0) {
            // At most eight devices are saved: with 11 devices, subList(0, 8) keeps positions 0 to
            // 7 of the sorted list.
            if (devices.size() > 8) {
                devices = devices.subList(0, 8);
            }
            widgetStore.saveDevices(account, devices);
        }
        // The items handed on are the ones read back from the store, not ones built directly from
        // devices; the pass below overwrites their status where a status is known.
        widgetItems = widgetStore.getWidgetItems(account, "device");
        if (widgetItems != null && widgetItems.size() > 0) {
            for (WidgetItem widgetItem : widgetItems) {
                DeviceStatus ds = DeviceStatusManager.getInstance().getDeviceStatus(widgetItem.getDeviceId());
                if (ds != null) {
                    if (ds.getValue1() == 0) {
                        widgetItem.setStatus("0");
                    } else {
                        widgetItem.setStatus("1");
                    }
                }
            }
        }
        // The list is posted even when it is empty, so the factory and the widgets also learn of a
        // cleared list.
        final Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
        msg.obj = widgetItems;
        handler.sendMessage(msg);
        AppLogger.common().info("loadData finish" + TimeFormatUtil.formatTime(System.currentTimeMillis()));
    }
}
