/*
 * Checks that the phone's location is uploaded once per account. The API host is pointed at the
 * HomeDevices HTTP server, the home screen is shown, and LocationService must have been started. A
 * sticky LocationResultEvent is then posted as the location result; one location row with the user
 * name and city must reach the server, and the upload flag must be set. A second MainActivity must
 * neither start the service nor add a row within one second.
 */
package com.zenlavex.homemate.common.main;

import static com.zenlavex.homemate.device.HomeDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.LocationUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 主界面登录后定位一次，把手机的位置上传给服务器（每个账号一次）；下一次启动不再定位和上传。
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {
    private HomeDevices home;

    @After
    public void tearDown() throws Exception {
        // Stops the HomeDevices instance created in the test, including the server it started.
        home.stop();
    }

    @Test
    public void placeIsUploadedOncePerAccount() throws Exception {
        home = new HomeDevices();
        int port = home.server.startHttp(0);
        BaseHttpRequest.setHost(home.context, BaseHttpRequest.HOST_API, "http://127.0.0.1:" + port + "/");
        home.showHome();
        assertTrue(startedServices().contains(LocationService.class.getName()));
        // 定位服务（高德的在线定位）的结果
        EventBus.getDefault().postSticky(new LocationResultEvent(0, "China", "Guangdong", "Shenzhen", 22.5, 113.9));
        waitFor(() -> home.server.getRows("location").size() == 1);
        JSONObject place = home.server.getRows("location").get(0);
        assertEquals("dev@example.com", place.getString("userName"));
        assertEquals("Shenzhen", place.getString("city"));
        // The flag is checked for the session's user id, and the second launch depends on it being
        // set.
        waitFor(() -> LocationUtil.checkUploadFlag(SessionUtil.getUserId(home.context)));

        // A second launch, made while the upload flag is set.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(startedServices().contains(LocationService.class.getName()));
        // Waits one second, so that any late upload would show up before the rows are counted.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, home.server.getRows("location").size());
    }

    private Set<String> startedServices() {
        Set<String> names = new HashSet<>();
        // Each getNextStartedService call removes one intent, so the loop drains the queue and a
        // later call sees only services started after this one.
        for (Intent i; (i = shadowOf((Application) home.context).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
