// Stand-in for the Alibaba Baichuan trade component (no Alibaba SDK here): the page opens in the given WebView.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    private AlibcTrade() {
    }

    /**
     * @return 0 已打开，-1 没有页面或WebView
     */
    public static int show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                           AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (webView == null || page == null || page.getUrl() == null) {
            if (callback != null) {
                callback.onFailure(-1, "no page");
            }
            return -1;
        }
        webView.loadUrl(page.getUrl());
        if (callback != null) {
            // This stub reports success with an empty result right after loading the page, whereas
            // Baichuan calls onTradeSuccess only once a trade completes.
            callback.onTradeSuccess(new AlibcTradeResult());
        }
        return 0;
    }
}
