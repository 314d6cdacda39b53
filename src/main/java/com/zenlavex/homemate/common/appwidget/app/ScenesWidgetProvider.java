/*
 * Draws every scene widget instance and turns its broadcasts into work for
 * SceneWidgetManageService. pushUpdate builds the layout, showing the grid when the user is logged
 * in and a login prompt otherwise. It binds the grid to the service and routes item, login and
 * refresh taps back to this provider. onReceive starts the service if needed and maps each action:
 * grid clicks become type-1 events carrying the tapped position, UI-update broadcasts redraw all
 * instances, refresh posts a type-7 reload, and the login prompt opens the app.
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

import de.greenrobot.event.EventBus;

/**
 * 情景小部件：网格显示情景，点击执行情景，点击事件交给 SceneWidgetManageService
 */
public class ScenesWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(context, appWidgetManager, appWidgetId);
        }
        // Makes sure the service that fills the grid is running after a system update.
        startService(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The reload event reaches the service only if the service is already registered with
        // EventBus.
        EventBus.getDefault().post(new WidgetUpdateEvent(7));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts, such as update and enable, before the
        // custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        AppLogger.widget().info("scene widget onReceive " + action);
        startService(context);
        if (WidgetActions.ACTION_SCENE_GRID_ITEM_CLICK.equals(action)) {
            // The position extra defaults to -1 when it is missing.
            WidgetActions.pushAction(context, intent.getIntExtra("position", -1), 1);
        } else if (WidgetActions.ACTION_SCENE_UPDATE_UI.equals(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            for (int id : manager.getAppWidgetIds(new ComponentName(context, ScenesWidgetProvider.class))) {
                pushUpdate(context, manager, id);
            }
        } else if (WidgetActions.ACTION_OPEN_APP.equals(action)) {
            WidgetActions.openAppWithTab(context, 1);
        } else if (WidgetActions.ACTION_BUTTON_REFRESH.equals(action)) {
            EventBus.getDefault().post(new WidgetUpdateEvent(7));
        }
    }

    private void startService(Context context) {
        if (!WidgetActions.isServiceRunning(context, WidgetActions.SCENE_SERVICE_NAME)) {
            ServiceStarter.startService(context, new Intent(context, SceneWidgetManageService.class));
        }
    }

    private void pushUpdate(Context context, AppWidgetManager manager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_scenes);
        boolean loggedIn = LoginManager.getInstance(context).isLoggedIn();
        views.setViewVisibility(R.id.gv_widget_scenes, loggedIn ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.user_widget_scene_login, loggedIn ? View.GONE : View.VISIBLE);
        Intent adapterIntent = new Intent(context, SceneWidgetManageService.class);
        adapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent comparison ignores extras, so the widget id is encoded into the data URI to make
        // each instance's adapter intent distinct.
        adapterIntent.setData(Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.gv_widget_scenes, adapterIntent);
        views.setEmptyView(R.id.gv_widget_scenes, R.id.user_widget_scene_empty);
        Intent clickIntent = new Intent(context, ScenesWidgetProvider.class);
        clickIntent.setAction(WidgetActions.ACTION_SCENE_GRID_ITEM_CLICK);
        // The template must be mutable so each grid item's fill-in intent can add its extras, such
        // as the position.
        views.setPendingIntentTemplate(R.id.gv_widget_scenes, PendingIntent.getBroadcast(context, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        views.setOnClickPendingIntent(R.id.user_widget_scene_login, broadcast(context, WidgetActions.ACTION_OPEN_APP));
        views.setOnClickPendingIntent(R.id.user_widget_scene_refresh, broadcast(context, WidgetActions.ACTION_BUTTON_REFRESH));
        manager.updateAppWidget(appWidgetId, views);
        // Makes the grid's factory reload its data for this widget instance.
        manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_widget_scenes);
    }

    private PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(context, ScenesWidgetProvider.class).setAction(action);
        // All these PendingIntents share request code 0, but their different actions keep them
        // distinct; FLAG_UPDATE_CURRENT refreshes an existing one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
