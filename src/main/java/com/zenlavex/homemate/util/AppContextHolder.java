/*
 * Gives static access to the Resources of the application-wide Context held by ViHomeApplication.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 取应用全局 Context 的资源
 */
public class AppContextHolder {

    public static Resources getResources() {
        return ViHomeApplication.getAppContext().getResources();
    }
}
