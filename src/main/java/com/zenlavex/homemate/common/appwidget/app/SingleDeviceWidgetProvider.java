/*
 * Shows one chosen device on each home-screen widget and toggles that device when the widget is
 * tapped. The device for each widget is stored in a private preferences file keyed by widget id.
 * It is written when the update-UI broadcast brings a device and removed when the widget is
 * deleted. pushUpdate rebuilds the widget from that mapping and attaches a tap broadcast back to
 * this provider. toggle handles that broadcast by switching the device or opening the app.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

/**
 * 单个设备的小部件：显示设备名称和图标，点击切换设备开关。
 * 设备在 WidgetSelectDeviceActivity 中选择，通过 action_single_device_update_ui 广播传入。
 */
public class SingleDeviceWidgetProvider extends AppWidgetProvider {
    /**
     * Preferences file holding pairs of widget id (as a string) and device id.
     */
    private static final String PREFS = "single_device_widget";
    private static final String ACTION_TOGGLE = "action_single_device_toggle";
    private static final String EXTRA_WIDGET_ID = "extra_appwidget_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass turns the standard widget broadcasts into calls to onUpdate and
        // onDeleted, and the custom actions are matched after that.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Both custom actions carry the widget id in this extra, and a missing id becomes
        // INVALID_APPWIDGET_ID.
        int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (WidgetActions.ACTION_SINGLE_DEVICE_UPDATE_UI.equals(action)) {
            Device device = (Device) intent.getSerializableExtra("device");
            // Without a device or a valid widget id, nothing is stored or redrawn.
            if (device != null && widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                prefs(context).edit().putString(String.valueOf(widgetId), device.getDeviceId()).apply();
                pushUpdate(context, AppWidgetManager.getInstance(context), widgetId);
            }
        } else if (ACTION_TOGGLE.equals(action)) {
            toggle(context, widgetId);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int appWidgetId : appWidgetIds) {
            // All removals go through one editor and are written together by the single apply.
            editor.remove(String.valueOf(appWidgetId));
        }
        editor.apply();
    }

    /**
     * Returns null when the widget has no stored device id; otherwise it returns whatever
     * DeviceManager gives for that id.
     */
    private static Device getDevice(Context context, int widgetId) {
        String deviceId = prefs(context).getString(String.valueOf(widgetId), null);
        return deviceId == null ? null : DeviceManager.getInstance().getDevice(deviceId);
    }

    private void pushUpdate(Context context, AppWidgetManager manager, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_single_device);
        Device device = getDevice(context, widgetId);
        if (device != null) {
            views.setTextViewText(R.id.user_widget_device_name, device.getDeviceName());
            views.setImageViewResource(R.id.user_widget_device_icon, ActionDescriptionUtil.getDeviceIconRes(device, false));
        } else {
            // With no device, the name shows the no-device text, and a tap still reaches toggle,
            // which then opens the app.
            views.setTextViewText(R.id.user_widget_device_name, context.getString(R.string.user_widget_no_device));
        }
        Intent click = new Intent(context, SingleDeviceWidgetProvider.class).setAction(ACTION_TOGGLE)
                .putExtra(EXTRA_WIDGET_ID, widgetId);
        // The widget id is used as the request code, so each widget gets its own PendingIntent.
        // Extras do not make intents distinct, so with one shared code FLAG_UPDATE_CURRENT would
        // overwrite every widget's id with the last one.
        views.setOnClickPendingIntent(R.id.user_widget_device_root, PendingIntent.getBroadcast(context, widgetId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(widgetId, views);
    }

    /**
     * 已登录时切换设备开关，否则打开应用
     */
    private void toggle(Context context, int widgetId) {
        Device device = getDevice(context, widgetId);
        // This branch covers a widget that never received a device as well as a stored id that
        // DeviceManager did not resolve.
        if (!LoginManager.getInstance(context).isLoggedIn() || device == null) {
            WidgetActions.openApp(context);
            return;
        }
        DeviceControlApi.toggle(device.getUid(), device.getDeviceId(), 0, new ControlResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // The result is only logged, and the widget is not redrawn here.
                AppLogger.widget().info("toggle result:" + (event == null ? null : event.getResult()));
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
