package com.zenlavex.homemate.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.core.load.loadhub.MultiLoad;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test support: the stand-in server with one user, family and room; devices put in that room are loaded at login,
 * shown on MainActivity's home page and opened from their row there.
 */
public class HomeDevices {
    public static final String HUB = "hub00000000000000000000000000001";
    private static int made;
    public final StandInServer server = new StandInServer();
    public final Context context = RuntimeEnvironment.getApplication();
    public final String familyId;
    public final String roomId;
    public MainActivity main;
    public static ActivityController<? extends Activity> started;

    public HomeDevices() throws Exception {
        // the fake clock starts anew with each test, ClickUtil's last click (static) may lie ahead of it
        ShadowSystemClock.advanceBy(Duration.ofHours(++made));
        // the application's start-up connection (to the default host) ends before the server is set
        CountDownLatch connected = new CountDownLatch(1);
        ConnectionManager.getInstance().execute(connected::countDown);
        assertTrue(connected.await(20, TimeUnit.SECONDS));
        server.start(10001);
        ConnectionManager.setServerHost(context, "127.0.0.1");
        familyId = server.addFamily(server.addUser("dev@example.com", "pw"), "Home");
        roomId = server.addRoom(familyId, "Living");
    }

    /** A device of the hub in the room; keyValues as for StandInServer.addDevice */
    public String addDevice(Object... keyValues) {
        Object[] all = new Object[keyValues.length + 4];
        System.arraycopy(new Object[]{"roomId", roomId, "uid", HUB}, 0, all, 0, 4);
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return server.addDevice(familyId, all);
    }

    /** Logs in (loading the family's devices) and shows the home page */
    public MainActivity showHome() throws Exception {
        final int[] result = {-1};
        LoginListener listener = r -> result[0] = r;
        LoginManager.getInstance(context).addListener(listener);
        LoginManager.getInstance(context).login(LoginParam.getLoginServerParam("dev@example.com", "pw", "en"));
        waitFor(() -> result[0] != -1);
        LoginManager.getInstance(context).removeListener(listener);
        assertEquals(0, result[0]);
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in, shows the home page and opens the device from its row (its settings icon where shown); returns the screen */
    public Activity open(String deviceId) throws Exception {
        View row = row(deviceId);
        View setting = find(row, R.id.iv_home_setting, deviceId);
        (setting != null && setting.getVisibility() == View.VISIBLE ? setting : row).performClick();
        return follow(main);
    }

    private View row(String deviceId) throws Exception {
        showHome();
        View[] row = new View[1];
        waitFor(() -> (row[0] = find(main.getWindow().getDecorView(), R.id.home_device_item, deviceId)) != null);
        return row[0];
    }

    /** The screen that activity started, created and resumed; its controller is kept in started */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        started = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        return started.setup().get();
    }

    private static View find(View view, int id, String deviceId) {
        Object device = view.getTag(R.id.device);
        if (view.getId() == id && device instanceof Device && deviceId.equals(((Device) device).getDeviceId())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, deviceId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's status row on the server once it holds what the check asks for */
    public JSONObject statusOnServer(String deviceId, String key, int value) throws Exception {
        JSONObject[] status = new JSONObject[1];
        waitFor(() -> {
            for (JSONObject row : server.getRows("deviceStatus")) {
                if (deviceId.equals(row.optString("deviceId")) && row.optInt(key, Integer.MIN_VALUE) == value) {
                    status[0] = row;
                }
            }
            return status[0] != null;
        });
        return status[0];
    }

    /** Runs the main looper until done, at most 15 seconds; its clock keeps pace with the answers of the server */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Stops the server once the program's loads have ended, then delivers what is still on its way to the main thread:
     * MultiLoad and EventBus's main-thread poster live as long as the JVM, and a load or a post cut off by the reset
     * of the looper between tests would keep the next test's load and events waiting for good.
     */
    public void stop() throws Exception {
        waitFor(() -> MultiLoad.getInstance(context).isIdle());
        server.stop();
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
