package com.zenlavex.homemate.hubmixscratch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.session.SessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static Device dev(int type, String model) {
        try {
            return com.zenlavex.homemate.core.EventDataParser.parseDevice("uid1", new org.json.JSONObject().put("deviceId", "dev1").put("deviceName", "Dev")
                .put("deviceType", type).put("model", model).put("extAddr", "ext1").put("roomId", "room1"));
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    void act(String cls, Intent extras) {
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
            if (extras != null) i.putExtras(extras);
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), i).setup();
            ShadowLooper.idleMainLooper();
            System.out.println("SMOKE OK " + cls);
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + cls + " : " + t);
            Throwable c = t; while (c.getCause() != null) c = c.getCause();
            System.out.println("   cause " + c);
            for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("com.zenlavex")) { System.out.println("     at " + e); }
        }
    }

    void frag(String cls, Bundle args) {
        try {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            Fragment f = (Fragment) Class.forName(cls).newInstance();
            f.setArguments(args);
            a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            ShadowLooper.idleMainLooper();
            System.out.println("SMOKE OK " + cls);
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + cls + " : " + t);
            Throwable c = t; while (c.getCause() != null) c = c.getCause();
            System.out.println("   cause " + c);
            for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("com.zenlavex")) { System.out.println("     at " + e); }
        }
    }

    @Test
    public void smoke() {
        SessionUtil.saveLogin(RuntimeEnvironment.getApplication(), "user-1", "alice@example.com", "pw", "token-1");
        Intent e = new Intent();
        e.putExtra("oldSSID", "home"); e.putExtra("password", "pw"); e.putExtra("default_ssid", "dev-ap"); e.putExtra("add_device_scheme", "socket/coco");
        act("com.zenlavex.homemate.device.ap.ApBindActivity", e);
        e = new Intent(); e.putExtra("device", dev(93, "m")); act("com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity", e);
        act("com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity", e);
        act("com.zenlavex.homemate.device.manage.edit.SortBtnSequenceActivity", e);
        e = new Intent(); e.putExtra("device", dev(55, "2f077707a13f4120846e0775df7e2efe")); act("com.zenlavex.homemate.device.manage.SensorFAQActivity", e);
        e = new Intent(); e.putExtra("add_device_scheme", "sensor/hmsmoke"); act("com.zenlavex.homemate.device.manage.add.ZigBeeSensorDeviceAddActivity", e);
        act("com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity", e);
        act("com.zenlavex.homemate.device.hub.HubUpdateActivity", null);
        e = new Intent(); e.putExtra("device", dev(114, "m")); e.putExtra("select_bind_action", "select application and services");
        act("com.zenlavex.homemate.device.bind.ApplicationAndServiceActivity", e);
        e = new Intent(); e.putExtra("device", dev(114, "m"));
        act("com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity", e);
        act("com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity", e);
        act("com.zenlavex.homemate.device.mixpad.MixPadBindActivity", e);
        act("com.zenlavex.homemate.device.mixpad.MixPadScanResultActivity", e);
        act("com.zenlavex.homemate.device.manage.MixPadKeySetActivity", e);
        Bundle b = new Bundle(); b.putSerializable("device", dev(114, "m"));
        frag("com.zenlavex.homemate.device.manage.ZigbeeDiagnosisFragment", b);
        frag("com.zenlavex.homemate.device.bind.SelectVoiceCallActionFragment", b);
        frag("com.zenlavex.homemate.smartscene.manager.MixPadVoiceAnnouncementsFragment", b);
        com.zenlavex.homemate.device.manage.Diagnosis dg = new com.zenlavex.homemate.device.manage.Diagnosis(); dg.setDisgnosisType(1); dg.setDevice(dev(43, "m"));
        b = new Bundle(); b.putSerializable("diagnosisBean", dg);
        frag("com.zenlavex.homemate.device.manage.WifiDiagnosisFragment", b);
    }
}
