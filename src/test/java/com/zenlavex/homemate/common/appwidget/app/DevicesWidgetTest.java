package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.StandInSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * 桌面小部件：设备小部件列出家庭设备、点一个开关它；情景小部件点一个执行情景
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesWidgetTest {
    private static final String HUB = "hub00000000000000000000000000001";
    private final StandInServer server = new StandInServer();
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        server.stop();
    }

    /** 桌面放上小部件：provider 画出它并启动它的 service（Robolectric 不运行 startService 启动的 service，这里建立它并记为运行中） */
    private <T extends RemoteViewsService> T addWidget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout,
                                                       Class<T> serviceClass) {
        shadowOf(context).clearStartedServices();
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, layout);
        Intent start = shadowOf(context).getNextStartedService();
        assertEquals(serviceClass.getName(), start.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, serviceClass);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return Robolectric.buildService(serviceClass, start).create().startCommand(0, 1).get();
    }

    private static String name(RemoteViewsService.RemoteViewsFactory factory, int position) {
        Context context = RuntimeEnvironment.getApplication();
        return ((TextView) factory.getViewAt(position).apply(context, new FrameLayout(context)).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void devicesWidgetListsFamilyDevicesAndSwitchesOneOnTap() throws Exception {
        String[] ids = HomeFragmentTest.family(server);
        server.addHub(ids[0], ids[1], HUB, "standin-hub", 113);
        String deviceId = server.addDevice(ids[1], "roomId", server.addRoom(ids[1], "Living"), "uid", HUB,
                "deviceType", 0, "deviceName", "Lamp");
        HomeFragmentTest.login();
        DeviceWidgetManageService service = addWidget(DevicesWidgetProvider.class, R.layout.appwidget_devices,
                DeviceWidgetManageService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate();
        StandInSession.waitFor(() -> factory.getCount() == 1);
        assertEquals("Lamp", name(factory, 0));

        context.sendBroadcast(new Intent(context, DevicesWidgetProvider.class)
                .setAction(WidgetActions.ACTION_DEVICE_GRID_ITEM_CLICK).putExtra("position", 0));
        StandInSession.waitFor(() -> server.getRows("deviceStatus").stream()
                .anyMatch(row -> deviceId.equals(row.optString("deviceId")) && row.optInt("value1") == 0));
    }

    @Test
    public void scenesWidgetRunsTheTappedScene() throws Exception {
        String[] ids = HomeFragmentTest.family(server);
        server.addHub(ids[0], ids[1], HUB, "standin-hub", 113);
        server.addRow("scene", "sceneNo", "scene-1", "sceneId", 1, "sceneName", "Movie", "familyId", ids[1]);
        HomeFragmentTest.login();
        SceneWidgetManageService service = addWidget(ScenesWidgetProvider.class, R.layout.appwidget_scenes,
                SceneWidgetManageService.class);
        SceneWidgetFactory factory = (SceneWidgetFactory) service.onGetViewFactory(new Intent());
        StandInSession.waitFor(() -> factory.getCount() == 1);
        assertEquals("Movie", name(factory, 0));

        context.sendBroadcast(new Intent(context, ScenesWidgetProvider.class)
                .setAction(WidgetActions.ACTION_SCENE_GRID_ITEM_CLICK).putExtra("position", 0));
        StandInSession.waitFor(() -> factory.getSceneItems().get(0).progressState == 1);
        // 结果显示两秒后恢复情景图标
        StandInSession.waitFor(() -> !factory.getSceneItems().get(0).showProgress);
    }
}
