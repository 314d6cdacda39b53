/*
 * Resolves the device in onCreate, from the serialized extra or by looking up the "deviceId"
 * extra, and caches its id, uid and name for subclasses. Reports for this deviceId go to
 * onPropertyReport, and also to onPayloadReport when payload data is present. Both schedule one
 * delayed status read. The handler then passes the latest DeviceStatus to onDeviceStatusChanged,
 * the hook subclasses override. onDestroy clears pending messages, dismisses the menu and
 * unregisters from EventBus.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

/**
 * 设备控制界面的基类：从 intent 的 "device" 取出设备，提供右上角的定时/设置菜单，
 * 并把该设备的状态上报转给子类。
 */
public class BaseControlActivity extends BaseActivity {
    protected Device device;
    protected String deviceId;
    protected String uid;
    protected String deviceName;
    /**
     * 右上角菜单：定时(shareTextView)、设置(settingsTextView)、定时与倒计时(timingModeTextView)
     */
    protected PopupWindow popup;
    /**
     * true 时，设备被删除后关闭界面
     */
    protected boolean isShouldFinish;
    /**
     * 空调面板当前的四个状态值（空调面板界面使用）
     */
    protected Acpanel currentAcpanel;
    /**
     * 消息 MSG_REFRESH_STATUS：读取设备最新状态并交给 onDeviceStatusChanged。
     * 上报密集时只在 500ms 后处理一次。
     */
    protected static final int MSG_REFRESH_STATUS = 10;
    /**
     * Uses the main looper, so onDeviceStatusChanged always runs on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A queued message is dropped once the screen is finishing or deviceId is unset; a
            // null status is skipped too.
            if (msg.what == MSG_REFRESH_STATUS && deviceId != null && !isFinishingOrDestroyed()) {
                DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
                if (status != null) {
                    onDeviceStatusChanged(status);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        // If both sources fail, deviceId, uid and deviceName stay null, and subclasses must cope
        // with that.
        if (device == null && intent.hasExtra("deviceId")) {
            device = DeviceManager.getInstance().getDevice(intent.getStringExtra("deviceId"));
        }
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceName = device.getDeviceName();
        } else {
            AppLogger.device().warn("No device in intent of " + getClass().getSimpleName());
        }
        // onBarRightClick and onDestroy use popup directly, so it must exist from onCreate on.
        createPopup();
        // Guards against registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 创建右上角菜单，子类可以直接 dismiss
     */
    private void createPopup() {
        View content = LayoutInflater.from(this).inflate(R.layout.popup_device_control_menu, null);
        int[] ids = {R.id.shareTextView, R.id.settingsTextView, R.id.timingModeTextView};
        int[] texts = {R.string.timing, R.string.setting, R.string.timing_countdown};
        for (int i = 0; i < ids.length; i++) {
            TextView item = (TextView) content.findViewById(ids[i]);
            item.setText(texts[i]);
            item.setOnClickListener(this);
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    @Override
    public void onBarRightClick(View view) {
        // With an anchor view the menu drops below it, aligned to its end edge; without one it is
        // placed at the window's top end.
        if (view != null) {
            popup.showAsDropDown(view, 0, 0, Gravity.END);
        } else {
            popup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each menu item closes the menu and opens its screen with the current device as the
        // "device" extra. Any other id goes to BaseActivity.
        Class<?> target = null;
        int id = v.getId();
        if (id == R.id.shareTextView) {
            target = DeviceTimingListActivity.class;
        } else if (id == R.id.settingsTextView) {
            target = BaseDeviceSettingActivity.class;
        } else if (id == R.id.timingModeTextView) {
            target = TimingCountdownActivity.class;
        }
        if (target != null) {
            if (popup != null) {
                popup.dismiss();
            }
            Intent intent = new Intent(this, target);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // 设备表变化后重新读取设备，设备被删除时按需关闭界面
        if (deviceId != null && isLoadedTables(event, "device")) {
            Device newDevice = DeviceManager.getInstance().getDevice(deviceId);
            if (newDevice != null) {
                device = newDevice;
                deviceName = newDevice.getDeviceName();
            } else if (isShouldFinish) {
                finish();
            }
        }
    }

    /**
     * @return event 中是否包含加载完成的表 tableName
     */
    protected boolean isLoadedTables(ViewEvent event, String tableName) {
        return event != null && event.tableNames != null && event.tableNames.contains(tableName);
    }

    public void onEventMainThread(PropertyReportEvent event) {
        // Reports for other devices, or ones arriving while finishing, are ignored.
        if (event == null || isFinishingOrDestroyed() || !StringUtil2.isEqual(deviceId, event.getDeviceId())) {
            return;
        }
        onPropertyReport(event.getUid(), event.getCmd(), event.getValue1(), event.getValue2(), event.getValue3(),
                event.getValue4(), event.getResult(), event.getPayloadData());
        if (event.getPayloadData() != null) {
            // time is the current time in whole seconds, and the serial is narrowed to int.
            onPayloadReport(event.getUid(), event.getResult(), event.getCmd(), event.getStatusType(),
                    device != null ? device.getDeviceType() : 0, (int) (System.currentTimeMillis() / 1000),
                    (int) event.getSerial(), event.getPayloadData());
        }
    }

    /**
     * 500ms 后刷新设备状态，期间再次调用不重复刷新
     */
    protected void scheduleStatusRefresh() {
        // Reports within 500ms share one read. For example, reports at 0, 100 and 400ms give one
        // read at 500ms; a report at 600ms schedules another at 1100ms.
        if (!handler.hasMessages(MSG_REFRESH_STATUS)) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 500);
        }
    }

    /**
     * 正在加载（如图表数据）时显示进度，子类可改为在导航栏显示
     */
    public void setLoading(boolean loading) {
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    /**
     * 当前设备的属性上报
     */
    public void onPropertyReport(String uid, int cmd, int value1, int value2, int value3, int value4,
                                 int errorCode, PayloadData payloadData) {
        AppLogger.device().debug("onPropertyReport " + uid + "," + deviceId + "," + value1 + "," + value2 + "," + value3 + "," + value4);
        // An override that skips super must schedule the refresh itself, or onDeviceStatusChanged
        // will not fire for these reports.
        scheduleStatusRefresh();
    }

    /**
     * 当前设备带附加数据的上报
     */
    public void onPayloadReport(String uid, int result, int cid, int operation, int type, int time,
                                int messageId, PayloadData payloadData) {
        AppLogger.device().debug("onPayloadReport " + uid + "," + deviceId + ",type:" + type);
        scheduleStatusRefresh();
    }

    /**
     * 当前设备的状态有变化
     */
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        AppLogger.device().debug("onDeviceStatusChanged " + deviceStatus);
    }

    @Override
    protected void onDestroy() {
        // Removing pending refreshes first keeps handleMessage from running after teardown.
        handler.removeCallbacksAndMessages(null);
        popup.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
