// Stand-in for the Alibaba Baichuan trade SDK entry (no Alibaba SDK here): initialisation is local and succeeds.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.InitState;

public class AlibcTradeSDK {
    /**
     * 未初始化时为 null
     */
    public static volatile InitState initState;

    private AlibcTradeSDK() {
    }

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        KernelContext.setApplicationContext(application);
        initState = new InitState(true);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
