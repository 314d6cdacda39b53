/*
 * Creates a WebView, attaches it to a caller-supplied parent ViewGroup and wraps it with a
 * WebViewClient and a WebChromeClient that pass page, resource, SSL, progress, title and
 * JavaScript-dialog events on to optional listeners. Callers fill in a Builder and call build().
 * The constructor copies the builder's fields, checks that context and parent are set, creates and
 * attaches the view, installs both clients and then applies JavaScript, cache, storage and
 * viewport settings unless settings were turned off. The manager owns this single WebView until
 * destroy() detaches it, destroys it and clears the reference. After that, canGoBack returns false
 * and goBack and stopLoading do nothing.
 */
package com.zenlavex.homemate.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.NetworkUtil2;

/**
 * 管理webview
 */

public class WebViewManager {

    /**
     * Appended to the app's files directory when no suffix is given, so the database and app cache
     * path becomes "<filesDir>/webcache".
     */
    private static final String DEFAULT_CACHE_DIR = "/webcache";
    /**
     * 加载url的webview
     */
    private WebView webView;

    /**
     * 加载webview之前，需要先给定父view
     */
    private ViewGroup parent;
    private Context context;
    private WebViewClientListener webViewListener;
    private WebChromeListener webViewCallback;
    /**
     * Read in applySettings and again on every getWebSettings call, so the wide-viewport settings
     * are re-applied each time settings are fetched.
     */
    private boolean useWideViewPort;
    /**
     * Concatenated straight onto the files directory with no separator added: "/web" gives
     * "<filesDir>/web", while "web" gives "<filesDir>web".
     */
    private String cachePathSuffix;
    /**
     * When false, applySettings does nothing and the WebView keeps the platform's default
     * settings.
     */
    private boolean settingsEnabled;

    public String getCachePathSuffix() {
        return cachePathSuffix;
    }


    public View getParent() {
        return parent;
    }

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * Returns null only once destroy() has cleared the WebView. Until then, each call first forces
     * the wide-viewport options if they were requested.
     */
    public WebSettings getWebSettings() {
        if (webView != null) {
            if (useWideViewPort) {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
            return webView.getSettings();
        }
        return null;
    }

    private WebViewManager() {

    }

    /**
     * The fields must be copied before createWebView runs, because it reads context, parent and
     * both listeners from them.
     */
    private WebViewManager(Builder builder) {
        this.context = builder.context;
        this.parent = builder.parent;
        this.cachePathSuffix = builder.cachePathSuffix;
        this.useWideViewPort = builder.useWideViewPort;
        this.webViewListener = builder.listener;
        this.webViewCallback = builder.chromeCallback;
        this.settingsEnabled = builder.settingsEnabled;

        // Creation has to come first: applySettings skips all work while webView is still null.
        createWebView();
        // 创建之后须要加载WebViewSettings，别给跳过了
        applySettings();
    }

    /**
     * 创建webview
     */
    private void createWebView() {
        // Fails with IllegalArgumentException before any view is created or added to the parent.
        checkRequiredFields();
        webView = new WebView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        // The view fills the parent (MATCH_PARENT in both directions) and is attached right away,
        // so it is visible as soon as build() returns.
        parent.addView(webView);
        // Each client captures its listener at creation time. A null listener is allowed, and
        // every callback checks for it.
        webViewClient = createWebViewClient(webViewListener);
        webChromeClient = createWebChromeClient(webViewCallback);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * 应用WebSettings设置
     */
    private void applySettings() {

        // 先判断webview是否已经创建并且设置是否可用
        if (webView != null && settingsEnabled) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(
                    WebSettings.RenderPriority.HIGH);

            // The cache mode is chosen once, at construction. With a network the cache is
            // bypassed; offline, cached pages are used first. A later change in connectivity does
            // not update it.
            if (NetworkUtil2.isNetworkAvailable(context)) {
                webView.getSettings().setCacheMode(
                        WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(
                        WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            String cachePath = context.getFilesDir().getAbsolutePath(); // 缓存的地址
            String databasePath;
            // Null and "" both count as empty here, so either one falls back to DEFAULT_CACHE_DIR.
            if (TextUtils.isEmpty(cachePathSuffix)) {
                databasePath = cachePath + DEFAULT_CACHE_DIR;
            } else {
                databasePath = cachePath + cachePathSuffix;
            }
            webView.getSettings().setDatabasePath(databasePath);

            // The application cache shares the database directory worked out above.
            webView.getSettings().setAppCachePath(databasePath); // 保存至缓存
            webView.getSettings().setAppCacheEnabled(true);

            if (useWideViewPort) {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }
    }

    /**
     * 检验必要的字段.
     */
    private void checkRequiredFields() {
        if (context == null) {
            throw new IllegalArgumentException(
                    "you have to init the context before use...");
        }
        if (parent == null) {
            throw new IllegalArgumentException(
                    "you have to give a parent to the webview before ues...");
        }
    }


    /**
     * Every override forwards to the listener when there is one. Only resource loading and SSL
     * errors run the platform behaviour before the listener is called.
     */
    private WebViewClient createWebViewClient(final WebViewClientListener listener) {

        WebViewClient client = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (listener != null) {
                    listener.onLoadResource(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The mail link is handed to another app as an ACTION_VIEW intent, and
                    // returning true keeps the WebView from loading it. NEW_TASK is needed because
                    // the stored context is the application context, not an Activity.
                    if (url.startsWith("mailto:")) {
                        AppLogger.webView().info("open app by url:" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return true;
                    }

                } catch (Exception e) {
                    // Any failure is logged and the url is reported as handled, so the WebView
                    // does not load it. This includes a null url, which throws inside the try, and
                    // a mail link that no installed app can open.
                    AppLogger.webView().exception(e);
                    return true;
                }

                // The listener is always consulted. If it reports that it does not handle url
                // loading, its answer is ignored and the WebView loads the url. With no listener
                // every other url is also loaded by the WebView.
                if (listener != null) {
                    boolean rootResult = listener.shouldOverrideUrlLoading(view, url);
                    if (!listener.isHandleUrlLoading()) {
                        rootResult = false;
                    }
                    return rootResult;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // The default handling runs before the listener sees the error and the handler.
                super.onReceivedSslError(view, handler, error);
                if (listener != null) {
                    listener.onReceivedSslError(view, handler, error);
                }
            }
        };
        return client;
    }


    /**
     * For alert, confirm and prompt, a listener's own return value counts only while its
     * isHandleJsDialog() returns true. Otherwise the fallback decides the result.
     */
    private WebChromeClient createWebChromeClient(
            final WebChromeListener listener) {
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // If the listener does not handle dialogs, or there is no listener, the alert is
                // confirmed at once and true is returned, so no dialog appears and the page's
                // alert() returns right away.
                if (listener != null) {
                    boolean rootResult = listener.onJsAlert(view, url, message,
                            result);
                    if (!listener.isHandleJsDialog()) {
                        result.confirm();
                        rootResult = true;
                    }
                    return rootResult;
                }
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                if (listener != null) {
                    boolean rootResult = listener.onJsConfirm(view, url, message,
                            result);
                    if (!listener.isHandleJsDialog()) {
                        // Falls back to the platform default, which lets the WebView show its own
                        // confirm dialog.
                        rootResult = super.onJsConfirm(view, url, message,
                                result);
                    }
                    return rootResult;
                }

                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                if (listener != null) {
                    boolean rootResult = listener.onJsPrompt(view, url, message,
                            defaultValue, result);
                    if (!listener.isHandleJsDialog()) {
                        // As with confirm, the platform default decides and may show the WebView's
                        // own prompt.
                        rootResult = super.onJsPrompt(view, url, message,
                                defaultValue, result);
                    }
                    return rootResult;
                }

                return super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }

        };
        return client;
    }


    /**
     * 加载url
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Null and empty urls are only logged; nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            AppLogger.url().debug("url:" + url);
            webView.loadUrl(url);
        } else {
            AppLogger.url().error("the url is null");
        }
    }

    /**
     * 是否可以返回上一个页面。如果true表示能，否则为false
     *
     * @return
     */
    public boolean canGoBack() {
        // False after destroy(), as well as when there is no history entry to go back to.
        if (webView != null && webView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 回到上一个页面
     */
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * 清除webView的内容。销毁事件
     */
    public void destroy() {
        if (webView != null) {
            AppLogger.webView().debug("destroy the webiew");
            // Loading an empty HTML page first clears the current content before history is wiped
            // and the view is removed from whichever parent holds it now.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);

            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);

            // Destroyed only after it is detached from the parent. Setting the field to null makes
            // any later destroy() call do nothing.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Collects construction options. Only context and parent are required, and they are checked in
     * build(), not in the setters. Settings default to enabled.
     */
    public static final class Builder {

        /**
         * 加载webview之前，需要给给定一个父view.不能为null
         */
        private ViewGroup parent;
        /**
         * 上下文缓存
         */
        private Context context;

        /**
         * 页面事件的回调
         */
        private WebViewClientListener listener;

        /**
         * 和{@link WebChromeClient}相关的事件回调
         */
        private WebChromeListener chromeCallback;

        /**
         * 默认开启设置
         */
        private boolean settingsEnabled = true;

        private String cachePathSuffix;

        public String getCachePathSuffix() {
            return cachePathSuffix;
        }

        public Builder setCachePathSuffix(String cachePathSuffix) {
            this.cachePathSuffix = cachePathSuffix;
            return this;
        }

        public View getParent() {
            return parent;
        }

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setListener(WebViewClientListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setChromeCallback(WebChromeListener chromeCallback) {
            this.chromeCallback = chromeCallback;
            return this;
        }

        public Builder setSettingsEnabled(boolean settingsEnabled) {
            this.settingsEnabled = settingsEnabled;
            return this;
        }

        /**
         * Sets the same flag that getWebSettings and applySettings read.
         */
        public Builder setUseWideViewPort2(boolean useWideViewPort) {
            this.useWideViewPort = useWideViewPort;
            return this;
        }

        private boolean useWideViewPort;


        /**
         * Each call creates a new WebView and adds it to the parent, so calling build twice on one
         * builder attaches two views.
         */
        public WebViewManager build() {
            return new WebViewManager(this);
        }


        /**
         * Stores the application context rather than the caller's, which is why activities started
         * for mail links need NEW_TASK. A null argument throws here.
         */
        public Builder setContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }


    }


}
