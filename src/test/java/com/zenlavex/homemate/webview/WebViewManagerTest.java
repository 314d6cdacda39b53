/*
 * Launches SensorFAQActivity under Robolectric with a Device in the "device" extra. It then checks
 * the first child of the web container: the last loaded URL, the JavaScript setting and an
 * interface registered as "jsinterface". Next it calls the chrome client's alert handler and the
 * web client's URL override directly. Last, it clicks the back arrow.
 */
package com.zenlavex.homemate.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The sensor FAQ screen: WebViewManager puts a WebView in the screen, loads the page and answers its script. */
@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    @Test
    public void faqPageIsLoadedAndItsScriptIsAnswered() {
        Device device = new Device();
        device.setModel("2f077707a13f4120846e0775df7e2efe");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorFAQActivity.class).putExtra("device", device);
        // setup() takes the activity through create, start and resume, so the WebView is already
        // built and its page requested before any view lookup below.
        SensorFAQActivity activity = Robolectric.buildActivity(SensorFAQActivity.class, intent).setup().get();

        // The cast needs the WebView to be the container's first child; any view added ahead of it
        // makes this throw ClassCastException.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.user_web_container)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://help.example/water_en.html", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadow.getJavascriptInterface("jsinterface"));

        // the page's alert is confirmed at once, so its script goes on
        final boolean[] confirmed = {false};
        // The receiver gets the outcome when the result is settled: confirm() gives true and
        // cancel() false, so confirmed stays false if the client never settles it.
        JsResult jsResult = new JsResult(result -> confirmed[0] = result.getResult());
        // A true return means the client handled the alert itself, so the WebView shows no dialog
        // of its own.
        assertTrue(shadow.getWebChromeClient().onJsAlert(webView, shadow.getLastLoadedUrl(), "hello", jsResult));
        assertTrue(confirmed[0]);
        // a link inside the page stays in the WebView
        assertEquals(false, shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://help.example/next.html"));

        // isFinishing is true once finish() has been called, so the back arrow must end the
        // activity here.
        activity.findViewById(R.id.user_web_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
