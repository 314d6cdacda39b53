package com.zenlavex.homemate.device.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.StandInSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    StandInServer server;

    @After
    public void tearDown() { if (server != null) server.stop(); }

    static void dump(View v, String indent) {
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void tabs() throws Exception {
        server = new StandInServer();
        server.start(10001);
        String userId = server.addUser(StandInSession.USER, "pw");
        String familyId = server.addFamily(userId, "Home");
        String roomId = server.addRoom(familyId, "Living");
        server.addDevice(familyId, "roomId", roomId, "uid", "hub00000000000000000000000000001", "deviceType", 0, "deviceName", "Lamp", "model", "LAMP");
        Context context = RuntimeEnvironment.getApplication();
        com.zenlavex.homemate.core.connection.ConnectionManager.setServerHost(context, "127.0.0.1");
        final int[] result = {-1};
        com.zenlavex.homemate.model.login.LoginListener l = r -> result[0] = r;
        com.zenlavex.homemate.core.LoginManager.getInstance(context).addListener(l);
        com.zenlavex.homemate.core.LoginManager.getInstance(context).login(com.zenlavex.homemate.model.login.LoginParam.getLoginServerParam(StandInSession.USER, "pw", "en"));
        StandInSession.waitFor(() -> result[0] != -1);
        System.out.println("login " + result[0]);
        ShadowLog.stream = System.out;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); }
        dump(main.findViewById(R.id.main_tab_home_container), "");
    }
}
