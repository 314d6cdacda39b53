package com.zenlavex.homemate.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * WebViewManager 转发的 WebViewClient 事件
 */
public interface WebViewClientListener {
    void onLoadResource(WebView view, String url);

    /**
     * @return true 表示已处理，WebView 不再加载（isHandleUrlLoading 为 true 时才采用）
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * @return false 时不采用 shouldOverrideUrlLoading 的结果，url 由 WebView 加载
     */
    boolean isHandleUrlLoading();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
