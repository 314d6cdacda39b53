/*
 * Carries the WebChromeClient events that WebViewManager passes on: progress, page title and the
 * three page dialogs, whose boolean results tell whether the dialog was handled and are used only
 * when isHandleJsDialog returns true.
 */
package com.zenlavex.homemate.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * WebViewManager 转发的 WebChromeClient 事件
 */
public interface WebChromeListener {
    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    /**
     * @return false 时网页的对话框由 WebViewManager 直接确认或按默认处理
     */
    boolean isHandleJsDialog();
}
