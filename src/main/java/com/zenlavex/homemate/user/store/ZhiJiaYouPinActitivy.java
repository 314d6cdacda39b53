/*
 * Shows a web page in the rl_webview container of the activity_select_devices layout, with loading
 * handled by BaseWebViewActivity. configureSettings applies the same WebView settings as
 * StoreActivity: JavaScript on, a user-agent suffix, a network-dependent cache mode and
 * mixed-content compatibility. The progress callback shows or hides the progress bar, and the
 * title callback records the current URL.
 */
package com.zenlavex.homemate.user.store;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.webview.BaseWebViewActivity;

/**
 * 智家有品
 */
public class ZhiJiaYouPinActitivy extends BaseWebViewActivity {

    private ProgressBar progressBar;
    private RelativeLayout webContainer;
    private String currentUrl;

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_devices);
        webContainer = (RelativeLayout) findViewById(R.id.rl_webview);
        progressBar = (ProgressBar) findViewById(R.id.load_progress_icon);
    }

    @Override
    public ViewGroup getWebContainer() {
        return webContainer;
    }

    /**
     * Cache mode is chosen when the settings are applied: no cache when online, cache first when
     * offline. Mixed-content mode is set only on API 21 and later, where the method exists.
     */
    @Override
    protected void configureSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加入UA标识
        String userAgent = webSettings.getUserAgentString();
        userAgent += ";zhijia365";
        webSettings.setUserAgentString(userAgent);
        /*设置WebView加载页面的模式*/
        webSettings.setLoadWithOverviewMode(true);
        /*设置缓存模式*/
        if (NetworkUtil2.isNetworkAvailable(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不从缓存加载
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先从缓存加载
        }
        webSettings.setAppCacheEnabled(true);//启用Application Caches缓存机制
        webSettings.setDomStorageEnabled(true);//启用DOM缓存
        /*不阻塞网页Image资源的加载*/
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0 开始按兼容模式处理http和https混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        AppLogger.page().debug("newProgress:" + newProgress);
        // Progress strictly between 0 and 100 shows the bar; 0 or 100 hides it through
        // initWebView.
        if ((newProgress > 0 && newProgress < 100)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            initWebView();
        }
    }

    // 隐藏进度条
    private void initWebView() {
        if (!isFinishing() && progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        AppLogger.page().debug("title:" + title);
        // Read from the WebView, so it is the URL of the page currently shown.
        currentUrl = view.getUrl();
    }
}
