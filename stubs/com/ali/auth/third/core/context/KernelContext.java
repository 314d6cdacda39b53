// Stand-in for the Alibaba auth SDK kernel context (no Alibaba SDK here): holds the application context.
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {
    private static Context applicationContext;

    private KernelContext() {
    }

    /**
     * 由 AlibcTradeSDK.asyncInit 设置；之前调用时取当前应用
     */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                applicationContext = (Context) app;
            } catch (Exception e) {
                return null;
            }
        }
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }
}
