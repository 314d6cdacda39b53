/*
 * Base for utility classes that gives subclasses the application Context and reads string
 * resources by id.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 工具类的基类：取应用字符串资源
 */
public class BaseUtil {
    /**
     * 应用 Context，类加载时取得，此前应用须已创建
     */
    protected static Context context = ViHomeApplication.getAppContext();

    public static String getString(int resId) {
        Context context = ViHomeApplication.getAppContext();
        // Returns an empty string while the application Context is not yet available.
        return context == null ? "" : context.getString(resId);
    }
}
