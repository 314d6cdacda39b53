/*
 * Draws the device home-screen widgets and turns their broadcasts into calls that reach
 * DeviceWidgetManageService. pushUpdate builds a fresh RemoteViews for each widget id: the
 * logged-in or logged-out section, a grid adapter served by the service, an empty view, texts, and
 * broadcast PendingIntents that come back to this class's onReceive. onReceive first makes sure
 * the service is running. It then routes grid clicks to WidgetActions.pushAction, redraw requests
 * to updateAllWidgets, the open-app action to the launch screen, and refresh clicks to a
 * WidgetUpdateEvent(7) that the service answers with a reload.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.WidgetUtil;

import de.greenrobot.event.EventBus;

public class DevicesWidgetProvider extends AppWidgetProvider {

    /**
     * 刷新整个widget 布局，包括点击监听和数据
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    private void pushUpdate(Context context, AppWidgetManager appWidgetManager,
                            int appWidgetId) {
        WidgetUtil.init(context);
        AppLogger.widget().e("pushUpdate appWidgetId = " + appWidgetId);
        final RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_devices);

        //设置设备widget
        Intent intent = new Intent(context, DeviceWidgetManageService.class);
        // The service receives this intent in onGetViewFactory and returns the same factory
        // whatever widget id is attached.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        //登录和未登录的布局的对应支持
        if (LoginManager.getInstance(context).isLoggedIn()) {
            AppLogger.widget().e("pushUpdate login");
            views.setViewVisibility(R.id.ll_appwidget_login, View.VISIBLE);
            views.setViewVisibility(R.id.ll_appwidget_logout, View.GONE);
        } else {
            AppLogger.widget().e("pushUpdate logout");
            views.setViewVisibility(R.id.ll_appwidget_login, View.GONE);
            views.setViewVisibility(R.id.ll_appwidget_logout, View.VISIBLE);

            setButtonAction(context, views,
                    R.id.btn_login, WidgetActions.ACTION_OPEN_APP);
        }

        //指定widget的布局内容
        views.setRemoteAdapter(R.id.gv_widget_devices, intent);
        // The grid shows emptyview whenever the factory reports no items.
        views.setEmptyView(R.id.gv_widget_devices, R.id.emptyview);
        views.setTextViewText(R.id.tv_empty_view_tip, context.getResources().
                getString(R.string.widget_empty_device_tips));
        views.setTextViewText(R.id.tv_widget_title, context.getResources().
                getString(R.string.device));
        views.setTextViewText(R.id.tv_logout_tips, context.getResources().
                getString(R.string.widget_logout_tips));
        views.setTextViewText(R.id.btn_login,
                context.getResources().getString(R.string.login_now));

        //通知网格view的item监听事件
        Intent bounceIntent = new Intent(context, DevicesWidgetProvider.class);
        bounceIntent.setAction(WidgetActions.ACTION_DEVICE_GRID_ITEM_CLICK);
        bounceIntent.setData(Uri.parse(bounceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent bouncePendingIntent = PendingIntent.getBroadcast(context, 0, bounceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.gv_widget_devices, bouncePendingIntent);

        //刷新按钮
        setButtonAction(context, views,
                R.id.btn_refresh, WidgetActions.ACTION_BUTTON_REFRESH);

        //设置
        setButtonAction(context, views,
                R.id.btn_set, WidgetActions.ACTION_OPEN_APP);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // Besides the layout, this tells the grid's factory to reload its data, which is how a
        // list handed over by the service becomes visible.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_widget_devices);
    }

    /**
     * widget button click event
     *
     * @param context
     * @param views
     * @param buttonId   id
     * @param buttonType 点击后发送的action
     */
    private void setButtonAction(Context context, RemoteViews views,
                                 int buttonId, String buttonType) {
        // All buttons use request code 0 with FLAG_UPDATE_CURRENT; they stay separate
        // PendingIntents because their actions differ, while btn_login and btn_set, both
        // ACTION_OPEN_APP, share one.
        Intent buttonIntent = new Intent(context, DevicesWidgetProvider.class);
        buttonIntent.setAction(buttonType);
        final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, 0, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(buttonId, buttonPendingIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        AppLogger.widget().e("onUpdate");
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(context, appWidgetManager, appWidgetId);
        }
        //service 未运行时，启动它
        if (!WidgetActions.isServiceRunning(context, WidgetActions.DEVICE_SERVICE_NAME)) {
            ServiceStarter.startService(context, new Intent(context, DeviceWidgetManageService.class));
        }
    }

    /**
     * 通知刷新所有 的 devices widget,单纯刷新界面
     *
     * @param context
     */
    private void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Only widgets of this provider are redrawn; with none placed the array is empty and
        // nothing happens.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(
                context, DevicesWidgetProvider.class));
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        AppLogger.widget().info("被添加");
        super.onEnabled(context);
        // The event reaches the service only if it is already running and registered on EventBus.
        EventBus.getDefault().post(new WidgetUpdateEvent(7));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLogger.widget().info("被移除");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDeleted before the custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        AppLogger.widget().info("onReceive " + action);
        // Runs for every broadcast, so any widget interaction starts the service again if it is
        // not running.
        if (!WidgetActions.isServiceRunning(context, WidgetActions.DEVICE_SERVICE_NAME)) {
            ServiceStarter.startService(context, new Intent(context, DeviceWidgetManageService.class));
        }
        if (WidgetActions.ACTION_DEVICE_GRID_ITEM_CLICK.equals(action)) {
            try {
                int position = intent.getIntExtra("position", -1);
                // Type 2 routes the click to the device service; when the user is logged out,
                // pushAction opens the app instead.
                WidgetActions.pushAction(context, position, 2);
            } catch (NumberFormatException e) {
                AppLogger.exception().logException(e);
            }
        } else if (WidgetActions.ACTION_DEVICE_UPDATE_UI.equals(action)) {
            updateAllWidgets(context);
        } else if (WidgetActions.ACTION_OPEN_APP.equals(action)) {
            WidgetActions.openAppWithTab(context, 0);
        } else if (WidgetActions.ACTION_BUTTON_REFRESH.equals(action)) {
            // Takes effect only once the service is registered on EventBus; a service just started
            // above does not get this event, but its start command reloads anyway.
            EventBus.getDefault().post(new WidgetUpdateEvent(7));
        }
    }
}
