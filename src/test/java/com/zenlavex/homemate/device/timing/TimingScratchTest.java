package com.zenlavex.homemate.device.timing;

import static com.zenlavex.homemate.device.StandInLogin.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.StandInLogin;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimingScratchTest {
    private final StandInServer server = new StandInServer();
    private String familyId;

    @Before
    public void setUp() throws Exception {
        familyId = StandInLogin.start(server, "s@example.com");
    }

    @After
    public void tearDown() throws Exception {
        StandInLogin.stop(server);
    }

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + (v.getId() > 0x7f000000 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + t + (v.getVisibility() != 0 ? " (hidden)" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void clicks() throws Exception {
        int[] types = {36, 108, 112, 0};
        String[] ids = new String[types.length];
        for (int i = 0; i < types.length; i++) ids[i] = server.addDevice(familyId, "deviceType", types[i], "deviceName", "D" + types[i], "uid", "hub1");
        StandInLogin.login("s@example.com");
        for (int i = 0; i < types.length; i++) {
            Device d = DeviceManager.getInstance().getDevice(ids[i]);
            System.out.println("==== type " + types[i]);
            try {
                BaseTimingCreateActivity a = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                        new Intent().putExtra("device", d).putExtra("edit_type", 1).putExtra("timing_type", 0)).setup().get();
                if (types[i] == 0) { a.findViewById(R.id.llActionSwitch).performClick(); System.out.println("next " + shadowOf(a).getNextStartedActivity()); }
                else TimingTest.clickText(a.findViewById(R.id.rlActionViewGroup), a.getString(R.string.bind_device_open));
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                dump(a.findViewById(R.id.llCustomGroup), "");
                Thread.sleep(1100);
                TimingTest.save(a);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                final BaseTimingCreateActivity fa = a;
                waitFor(fa::isFinishing);
                System.out.println(server.getRows("timing").get(server.getRows("timing").size() - 1));
            } catch (Throwable e) { e.printStackTrace(System.out); }
        }
    }

    @Test
    public void widgets() throws Exception {
        int[] types = {36, 108, 78, 112, 0, 58};
        String[] ids = new String[types.length];
        for (int i = 0; i < types.length; i++) ids[i] = server.addDevice(familyId, "deviceType", types[i], "deviceName", "D" + types[i], "uid", "hub1");
        StandInLogin.login("s@example.com");
        for (int i = 0; i < types.length; i++) {
            Device d = DeviceManager.getInstance().getDevice(ids[i]);
            System.out.println("==== type " + types[i]);
            try {
                BaseTimingCreateActivity a = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                        new Intent().putExtra("device", d).putExtra("edit_type", 1).putExtra("timing_type", 0)).setup().get();
                dump(a.findViewById(R.id.llActionSwitch).getRootView(), "");
            } catch (Throwable e) { e.printStackTrace(System.out); }
        }
        System.out.println("==== security mode 4");
        try {
            BaseTimingCreateActivity a = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                    new Intent().putExtra("edit_type", 1).putExtra("timing_type", 4)).setup().get();
            a.findViewById(R.id.llActionSwitch).performClick();
            waitFor(() -> true); Thread.sleep(300); org.robolectric.shadows.ShadowLooper.idleMainLooper();
            System.out.println("popup " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        } catch (Throwable e) { e.printStackTrace(System.out); }
        System.out.println("==== scene mode 3");
        try {
            Scene scene = new Scene();
            BaseTimingCreateActivity a = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                    new Intent().putExtra("scene", scene).putExtra("edit_type", 1).putExtra("timing_type", 3)).setup().get();
            dump(a.findViewById(R.id.llActionSwitch).getRootView(), "");
        } catch (Throwable e) { e.printStackTrace(System.out); }
    }
}
