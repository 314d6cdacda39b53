/*
 * Hosts a WebView inside a container each subclass supplies, routing page and chrome events back
 * to overridable methods that do nothing or only log. The WebViewManager is built once in
 * onPostCreate, after the subclass's onCreate has set its layout. Settings are then applied, the
 * script bridge is attached, and the start URL is loaded unless skipped. Navigation methods check
 * for a manager first, so with no container they do nothing. Bridge calls from the page either
 * store a share image or hop to the main thread and forward to the activity when it implements
 * ShareCallback.
 */
package com.zenlavex.homemate.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.user.store.ShareCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示网页的页面：子类提供放 WebView 的容器，可覆盖页面事件。
 * 网页通过 window.jsinterface 调用本页面（分享信息、商品详情等），实现 ShareCallback 的子类收到回调。
 */
public abstract class BaseWebViewActivity extends BaseActivity implements WebViewClientListener, WebChromeListener {
    /**
     * 打开的网址
     */
    public static final String EXTRA_URL = "webURL";
    /**
     * Puts a share-image meta tag's content (name written before content) in group 1 or an img src
     * in group 2; whichever comes first in the source wins, e.g. an img placed before the meta tag
     * gives the img address.
     */
    private static final Pattern SHARE_IMAGE = Pattern.compile(
            "<meta[^>]+name=\"share-image\"[^>]+content=\"([^\"]+)\"|<img[^>]+src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

    protected WebViewManager webHelper;
    /**
     * Written by showSource and read by showDescription, so the page must send its source first
     * for the image to go with the description; the last match is kept across pages.
     */
    private String shareImageUrl;

    /**
     * 放 WebView 的容器，setContentView 之后可用
     */
    public abstract ViewGroup getWebContainer();

    /**
     * @return true 时不自动加载 webURL，由子类自己加载
     */
    protected boolean shouldSkipInitialLoad() {
        return false;
    }

    /**
     * 子类设置 WebSettings
     */
    protected void configureSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup container = getWebContainer();
        // Stops a second WebView being built if this runs again; with no container the activity
        // simply has no page.
        if (container == null || webHelper != null) {
            return;
        }
        webHelper = new WebViewManager.Builder().setContext(this).setParent(container)
                .setListener(this).setChromeCallback(this).build();
        // Applied before the first load so the settings already hold for the start page.
        configureSettings(webHelper.getWebSettings());
        // Registered before loading so the start page's script can already call
        // window.jsinterface.
        webHelper.getWebView().addJavascriptInterface(new JsBridge(), "jsinterface");
        if (!shouldSkipInitialLoad()) {
            String url = getInitialUrl();
            // A null or empty URL loads nothing, leaving the subclass to call loadUrl later.
            if (!TextUtils.isEmpty(url)) {
                loadUrl(url);
            }
        }
    }

    /**
     * 自动加载的网址，默认为 webURL
     */
    protected String getInitialUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    public void loadUrl(String url) {
        if (webHelper != null) {
            webHelper.loadUrl(url);
        }
    }

    /**
     * @return 网页是否还有可以返回的上一页
     */
    public boolean isPageLoading() {
        // True when the WebView has history to go back to; the back handling uses this to choose
        // between going back and leaving.
        return webHelper != null && webHelper.canGoBack();
    }

    /**
     * 网页返回上一页
     */
    public void pauseWebView() {
        if (webHelper != null) {
            webHelper.goBack();
        }
    }

    /**
     * 停止当前页面的加载（连续返回之前调用）
     */
    public void resumeWebView() {
        if (webHelper != null) {
            webHelper.stopLoading();
        }
    }

    public void reloadPage() {
        if (webHelper != null && webHelper.getWebView() != null) {
            webHelper.getWebView().reload();
        }
    }

    @Override
    protected void onDestroy() {
        if (webHelper != null) {
            // Destroyed before super and then cleared, so later calls on this activity do nothing
            // instead of touching a destroyed view.
            webHelper.destroy();
            webHelper = null;
        }
        super.onDestroy();
    }

    // ---- 页面事件，子类按需覆盖 ----

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With isHandleUrlLoading true this false is taken as is, so every link loads in the same
        // WebView.
        return false;
    }

    @Override
    public boolean isHandleUrlLoading() {
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLogger.webView().warn("errorCode:" + errorCode + ",url:" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AppLogger.webView().warn("ssl error:" + error);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean isHandleJsDialog() {
        return false;
    }

    /**
     * 网页调用的接口，在主线程转给 ShareCallback
     */
    private class JsBridge {

        private ShareCallback callback() {
            // Checked at each call, so the bridge does nothing when the concrete activity does not
            // implement ShareCallback.
            return BaseWebViewActivity.this instanceof ShareCallback ? (ShareCallback) BaseWebViewActivity.this : null;
        }

        /**
         * 网页源码，取其中的分享图片
         */
        @JavascriptInterface
        public void showSource(String html) {
            // Runs on the bridge's background thread and only records the image; a null source is
            // matched as empty, and no match keeps the previous value.
            Matcher matcher = SHARE_IMAGE.matcher(html == null ? "" : html);
            if (matcher.find()) {
                shareImageUrl = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            }
        }

        @JavascriptInterface
        public void showDescription(final String description) {
            // Posted to the main thread because bridge calls arrive on a background thread and the
            // callback is an activity method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback() != null) {
                        callback().onShareInfo(description, shareImageUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showIndividuation() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback() != null) {
                        callback().showIndividuation();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showItemDetail(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback() != null) {
                        // The page URL is wrapped as a trade page with default show parameters and
                        // an empty extra map.
                        callback().showDetailPage(new AlibcBasePage(url), new AlibcShowParams(), null, new HashMap<String, String>());
                    }
                }
            });
        }

        @JavascriptInterface
        public void showCart(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback() != null) {
                        callback().showCartPage(new AlibcBasePage(url), new AlibcShowParams(), null, new HashMap<String, String>());
                    }
                }
            });
        }
    }
}
