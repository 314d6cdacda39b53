package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.cache.PreferenceCache;
import com.zenlavex.homemate.dao.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExploreFoundationTest {
    static void t(String name, Callable<Object> c) {
        try {
            System.out.println("OK " + name + " -> " + c.call());
        } catch (Throwable e) {
            System.out.println("FAIL " + name + " -> " + e);
            StackTraceElement[] st = e.getStackTrace();
            for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("     at " + st[i]);
            if (e.getCause() != null) System.out.println("   cause " + e.getCause());
        }
    }

    @Test
    public void explore() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Device> devs = new ArrayList<>();
        int[] types = {0, 1, 2, 3, 4, 5, 6, 8, 10, 11, 14, 19, 21, 22, 23, 26, 29, 32, 33, 36, 43, 44, 45, 46, 54, 93, 102, 107, 108, 109, 114, 128};
        for (int ty : types) {
            Device d = new com.google.gson.Gson().fromJson("{deviceId:'dev" + ty + "',uid:'hub1',familyId:'fam1',roomId:'room1',deviceName:'Dev " + ty + "',deviceType:" + ty + ",sequence:" + (100 - ty) + "}", Device.class);
            devs.add(d);
        }
        t("pref put", () -> PreferenceCache.putString("k", "v") + " " + PreferenceCache.getString("k"));
        t("save devices", () -> { DeviceManager.getInstance().saveDevices(devs); return DeviceManager.getInstance().getDevice("dev1"); });
        t("family devices", () -> DeviceManager.getInstance().getFamilyDevices("fam1").size());
        for (final Device d : devs) {
            t("icon " + d.getDeviceType(), () -> ActionDescriptionUtil.getDeviceIconRes(d, false));
            t("typeName " + d.getDeviceType(), () -> ActionDescriptionUtil.getDeviceTypeNameRes(d.getDeviceType()));
            t("setting " + d.getDeviceType(), () -> ActionDescriptionUtil.getDeviceSettingActivity(d));
            t("action act " + d.getDeviceType(), () -> ActionDescriptionUtil.getDeviceActionActivity(d));
            t("actions " + d.getDeviceType(), () -> ActionDescriptionUtil.getDeviceActions(d, null, 0).size());
            t("default action " + d.getDeviceType(), () -> BindToolHelper.getDefaultAction2(d, null, 1));
            t("default action by type " + d.getDeviceType(), () -> BindToolHelper.getDefaultActionByType(d));
            t("roomAndName " + d.getDeviceType(), () -> ActionDescriptionUtil.getRoomAndDeviceName(d));
            t("online " + d.getDeviceType(), () -> DeviceHelper.getOnlineStatus(ctx, d.getUid(), d.getDeviceId()));
        }
        for (final String cmd : new String[]{"on", "off", "open", "stop", "move to level", "color control", "toggle", "scene control", "ac control", "temperature setting"}) {
            t("name " + cmd, () -> ActionDescriptionUtil.getActionNameByParams(ctx, cmd, 50, 0, 0, 0, "dev1", 1, null));
        }
        t("timing", () -> { Timing tm = new com.google.gson.Gson().fromJson("{command:'on',deviceId:'dev1'}", Timing.class); return ActionDescriptionUtil.getTimingActionName(ctx, tm); });
        t("sort", () -> DeviceListSorter.sortDevices(new ArrayList<>(devs)).size());
        t("sortSep", () -> DeviceListSorter.sortDevicesWithSeparators(new ArrayList<>(devs), false).size());
        t("bySeq", () -> DeviceListSorter.sortBySequence(new ArrayList<>(devs)).get(0).getDeviceType());
        t("groupByType", () -> DeviceListSorter.groupByTypeOrder(new ArrayList<>(devs)).size());
        t("arrange", () -> DeviceListSorter.arrangeWithSeparators(new ArrayList<>(devs), true).size());
        t("dlu family", () -> DeviceListUtil.getFamilyDevices("fam1", true).size());
        t("dlu local", () -> DeviceListUtil.getLocalDevices(ctx, "fam1").size());
        t("dlu query", () -> DeviceListUtil.queryDevices("hub1", "room1", "fam1").size());
        t("dh all types", () -> DeviceHelper.getAllTypeIdsString());
        t("dh onlineMap", () -> DeviceHelper.getOnlineMap(devs, new ArrayList<DeviceStatus>()).size());
        t("dh energy", () -> DeviceHelper.getEnergyRemindDevices("hub1", "fam1").size());
        t("dh anyFamilyConnected", () -> DeviceHelper.isAnyFamilyConnected());
        t("dh delete", () -> { DeviceHelper.deleteDeviceData(ctx, devs.get(0)); return DeviceManager.getInstance().getDevice("dev0"); });
        t("ac on", () -> { DeviceStatus s = new DeviceStatus(); s.setValue1(1); s.setValue2(1); s.setValue3(10 << 8); s.setValue4(26); return AcStatusUtil.isOn(s) + " " + AcStatusUtil.getStatusText(s) + " " + AcStatusUtil.getTemperatureText(s); });
        t("screen", () -> ScreenUtil.dpToPx(ctx, 10) + " " + ScreenUtil.getLanguageCode(ctx) + " " + ScreenUtil.getUserAgent(ctx) + " " + ScreenUtil.getDeviceId(ctx) + " " + ScreenUtil.getStatusBarHeight(ctx) + " " + ScreenUtil.getDeviceName(ctx) + " " + ScreenUtil.getRomType() + " " + ScreenUtil.isChineseLanguage() + ScreenUtil.getPushToken(ctx) + " " + ScreenUtil.getLocale(ctx) + " " + ScreenUtil.getLanguageName(ctx));
        t("app setting", () -> AppSettingUtil.getTopicColor() + " " + AppSettingUtil.getFontColor() + " " + AppSettingUtil.getStartSec());
        t("addr", () -> AddressUtil.getProvinces(ctx));
        t("low dialog", () -> { LowSystemVersionUtil.showLowSystemDialog(act); ShadowLooper.idleMainLooper(); return act.getFragmentManager().getFragments().size(); });
        t("low gw", () -> LowSystemVersionUtil.isGatewaySystemLow(devs.get(3)) + " " + LowSystemVersionUtil.isPhoneSystemLow());
        t("location", () -> { LocationUtil.startLocationService(); return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); });
        t("pd", () -> { ProgressDialogHelper h = new ProgressDialogHelper(act); h.show("t", "m", 0); h.dismiss(); return "ok"; });
        t("logdebug", () -> { new com.zenlavex.homemate.common.debug.LogDebugDialog(act, devs.get(1)).showDialog(); return "ok"; });
        t("err", () -> com.zenlavex.homemate.data.ErrorMessages.getServerErrorString(ctx, 9999) + "|" + com.zenlavex.homemate.data.ErrorMessages.getServerErrorString(ctx, 12));
        com.sun.net.httpserver.HttpServer srv = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", ex -> { byte[] b = ("[" + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes()) + "]").getBytes(); ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("bad") ? 500 : 200, b.length); ex.getResponseBody().write(b); ex.close(); });
        srv.start();
        final int port = srv.getAddress().getPort();
        t("httpget", () -> ServerApi.httpGet("http://127.0.0.1:" + port + "/x?a=1"));
        t("httppost", () -> HttpPostUtil.postForm(java.util.Collections.singletonMap("k", "v"), "http://127.0.0.1:" + port + "/p"));
        t("httppost bad", () -> HttpPostUtil.postForm(java.util.Collections.singletonMap("k", "v"), "http://127.0.0.1:" + port + "/bad"));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        t("httppost refused", () -> HttpPostUtil.postForm(java.util.Collections.singletonMap("k", "v"), "http://127.0.0.1:1/bad"));
        t("httpclass", () -> org.apache.http.impl.client.DefaultHttpClient.class.getProtectionDomain().getCodeSource());
        srv.stop(0);
        t("pref2", () -> PreferenceCache.putString("k", "v") + " " + PreferenceCache.getString("k"));
        t("lang", () -> ScreenUtil.getLanguageCode(ctx));
        t("mapjson", () -> MapJsonUtil.jsonToIntMap(MapJsonUtil.mapToJson(new java.util.HashMap<>(java.util.Collections.singletonMap(3, "x")))));
    }
}
