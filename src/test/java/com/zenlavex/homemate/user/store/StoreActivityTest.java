/*
 * Tests the store web screen under Robolectric. setUp writes a local HTML page to the cache
 * directory, saves a selected device and the system version of its gateway, launches StoreActivity
 * on that page and keeps the WebView it added to rl_webview. Robolectric runs no page script, so
 * pageCalls plays the page's part by calling the object registered as "jsinterface" through
 * reflection. The gateway cache is shared state: calling mixpad after setUp replaces the version
 * that a later showIndividuation call reads. Other tests launch their own activity with a
 * different intent and check the URL or user agent its WebView ends up with.
 */
package com.zenlavex.homemate.user.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.cache.DeviceStatusRequester;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationActivity;
import com.zenlavex.homemate.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Arrays;

/** 商城页打开本地网页；Robolectric 不执行脚本，测试代替网页调用 window.jsinterface */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * The Robolectric application; the tests install packages in its shadow package manager and
     * read the activities, popups and toasts it records.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreActivity store;
    private WebView web;
    private String page;

    @Before
    public void setUp() throws Exception {
        // The page's meta tag holds the description that pageDescriptionIsSharedToWechat later
        // hands back through the bridge.
        File file = new File(app.getCacheDir(), "store.html");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<html><head><meta name=\"share-description\" content=\"Smart lock week\"></head></html>");
        }
        page = "file://" + file.getAbsolutePath();
        // Gson fills only deviceId, uid and deviceName. The uid matches the Gateway that mixpad
        // saves, which ties the device to a system version.
        Device device = new Gson().fromJson("{\"deviceId\":\"mixpad-1\",\"uid\":\"mixpad-uid\",\"deviceName\":\"MixPad\"}", Device.class);
        // 在 MixPad 管理里选中的 MixPad 及其系统版本
        DeviceStatusRequester.saveSelectedDevice(device);
        // With version 4.5.0.20200101 the personalisation screen opens;
        // oldMixpadCannotOpenPersonalisation replaces it with 4.4.2.20190402 and expects a dialog
        // instead.
        mixpad("4.5.0.20200101");
        // The device extra is what showIndividuation later forwards, as the deviceId check in
        // pageOpensItemAndPersonalisation shows.
        Intent intent = new Intent(app, StoreActivity.class).putExtra("webURL", page).putExtra("need_show_share", true)
                .putExtra("device", device);
        // setup() runs create, start and resume, so the page is already loading when the URL is
        // asserted below.
        store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // This assumes the WebView is the first child of rl_webview.
        web = (WebView) ((ViewGroup) store.findViewById(R.id.rl_webview)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    private static void mixpad(String systemVersion) {
        // The version is concatenated into the JSON, so it must not contain a quote.
        GatewayCache.getInstance().save(new Gson().fromJson("{\"uid\":\"mixpad-uid\",\"systemVersion\":\"" + systemVersion + "\"}", Gateway.class));
    }

    /** 网页的脚本调用 jsinterface 的方法 */
    private void pageCalls(String method, String... args) throws Exception {
        // This is the object the activity registered under the name jsinterface.
        Object bridge = shadowOf(web).getJavascriptInterface("jsinterface");
        // Every parameter is taken to be a String, so getMethod finds only the overload whose
        // parameter count equals args.length. With no args it finds the no-argument method, as for
        // showIndividuation.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Lets invoke reach the method even when the bridge class is not public.
        m.setAccessible(true);
        // The cast makes the array the argument list rather than a single argument.
        m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void pageDescriptionIsSharedToWechat() throws Exception {
        // Registering this package as installed lets the first share entry target it, as the
        // getPackage assertion checks.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // onPageFinished is called by hand. The activity answers by loading a javascript: URL that
        // asks the page for its description.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.jsinterface.showDescription"));
        // This gives the activity the same answer the page's meta tag would.
        pageCalls("showDescription", "Smart lock week");
        store.findViewById(R.id.iv_share).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The first popup entry started a share intent whose text carries the description.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Smart lock week"));
        // With command type 2 and error code 0 in the extras, the test expects WXEntryActivity to
        // toast 分享成功 and finish.
        Intent answer = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 2)
                .putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void pageOpensItemAndPersonalisation() throws Exception {
        // The item URL is loaded in the same WebView, so no activity is started for it.
        pageCalls("showItemDetail", "https://item.example/1");
        assertEquals("https://item.example/1", shadowOf(web).getLastLoadedUrl());
        pageCalls("showIndividuation");
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(IndividuationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mixpad-1", ((Device) next.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void oldMixpadCannotOpenPersonalisation() throws Exception {
        // This overwrites the version saved in setUp before the bridge reads it.
        mixpad("4.4.2.20190402");
        pageCalls("showIndividuation");
        // Runs the work posted to the main looper, so a dialog posted there exists before it is
        // asserted.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(store).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void taobaoLoginWithoutSignInServiceShowsLoginPage() {
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(app.getPackageManager()).installPackage(taobao);
        String login = "https://login.m.taobao.com/login.htm";
        Intent intent = new Intent(app, StoreActivity.class).putExtra("webURL", login).putExtra("isSuperiorProduct", true);
        StoreActivity superior = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) superior.findViewById(R.id.rl_webview)).getChildAt(0);
        assertTrue(AlibcTradeSDK.initState.isInitialized());
        assertEquals(login, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void zhiJiaYouPinLoadsPage() {
        Intent intent = new Intent(app, ZhiJiaYouPinActitivy.class).putExtra("webURL", page);
        ZhiJiaYouPinActitivy shop = Robolectric.buildActivity(ZhiJiaYouPinActitivy.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) shop.findViewById(R.id.rl_webview)).getChildAt(0);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith(";zhijia365"));
    }

    /** 网页标题到达之前拷贝链接：没有链接可拷贝，剪贴板不变 */
    @Test
    public void copyLinkBeforeTitleCopiesNothing() {
        store.findViewById(R.id.iv_share).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // The third popup entry copies the link, but before a title arrives nothing is put on the
        // clipboard.
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }
}
