/*
 * Shared setup for the widget tests. Each subclass gets a server, the application context and
 * addWidget. addWidget places a widget, checks that its provider started the expected
 * RemoteViewsService, lists that service as running and builds it. The built service is kept so
 * that tearDown destroys it before closing the server. name reads a row's label from any factory.
 */
package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

/**
 * 桌面小部件的测试：放上小部件，建立它的 service
 */
public abstract class WidgetTestBase {
    static final String HUB = "hub00000000000000000000000000001";
    final StandInServer server = new StandInServer();
    final Application context = RuntimeEnvironment.getApplication();

    /**
     * Holds only the service most recently built by addWidget.
     */
    private ServiceController<? extends RemoteViewsService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        HomeFragmentTest.close(server);
    }

    /** 桌面放上小部件：provider 画出它并启动它的 service（Robolectric 不运行 startService 启动的 service，这里建立它并记为运行中） */
    <T extends RemoteViewsService> T addWidget(Class<? extends AppWidgetProvider> provider, int layout, Class<T> serviceClass) {
        // Clearing earlier starts makes getNextStartedService return the service started by this
        // widget's provider.
        shadowOf(context).clearStartedServices();
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, layout);
        Intent start = shadowOf(context).getNextStartedService();
        // Fails if the provider started a different service class.
        assertEquals(serviceClass.getName(), start.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, serviceClass);
        // The new service becomes the only entry in the ActivityManager shadow's list of running
        // services before it is built.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The service is built with the provider's own start intent, and onStartCommand is called
        // with flags 0 and start id 1.
        ServiceController<T> controller = Robolectric.buildService(serviceClass, start).create().startCommand(0, 1);
        service = controller;
        return controller.get();
    }

    /**
     * Applies the row's RemoteViews into a new FrameLayout and returns the text of its R.id.name
     * view; a row without that view throws.
     */
    static String name(RemoteViewsService.RemoteViewsFactory factory, int position) {
        Context context = RuntimeEnvironment.getApplication();
        return ((TextView) factory.getViewAt(position).apply(context, new FrameLayout(context)).findViewById(R.id.name)).getText().toString();
    }
}
