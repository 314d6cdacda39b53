/*
 * Base class for API helpers, giving them one shared application Context.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 接口类的基类，提供应用的context
 */
public class BaseApi {
    /**
     * Read once when BaseApi is first loaded. It is null if that happens before
     * ViHomeApplication.onCreate assigns the context.
     */
    protected static final Context baseContext = ViHomeApplication.getAppContext();
}
