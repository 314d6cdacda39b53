// Stand-in for the Alibaba Baichuan trade SDK init callback (no Alibaba SDK here).
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
