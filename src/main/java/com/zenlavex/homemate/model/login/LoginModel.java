/*
 * Singleton entry point for login. login registers this object with LoginManager and starts the
 * login. The first result unregisters it, clears the listener set through setLoginListener, and
 * hands the result to that listener as a BaseEvent with cmd 2 and serial 0, so the listener is
 * one-shot. addListener and removeListener pass other LoginListeners straight to LoginManager.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 登录的模型层入口：登录交给LoginManager，结果同时交给LoginListener和设置的结果监听（以cmd 2的事件）
 */
public class LoginModel implements LoginListener {
    private static LoginModel instance;
    private final LoginManager loginManager;
    private ControlResultListener loginListener;

    private LoginModel(Context context) {
        loginManager = LoginManager.getInstance(context);
    }

    public static synchronized LoginModel getInstance(Context context) {
        // Synchronized lazy creation. The context is used only on the first call and ignored on
        // later ones.
        if (instance == null) {
            instance = new LoginModel(context);
        }
        return instance;
    }

    public void setLoginListener(ControlResultListener listener) {
        loginListener = listener;
    }

    public void addListener(LoginListener listener) {
        loginManager.addListener(listener);
    }

    public void removeListener(LoginListener listener) {
        loginManager.removeListener(listener);
    }

    public void login(LoginParam param) {
        // Registering before starting means a result that arrives at once is not missed.
        loginManager.addListener(this);
        loginManager.login(param);
    }

    @Override
    public void onLoginResult(int result) {
        loginManager.removeListener(this);
        // The listener is copied and cleared before it is called, so each setLoginListener gets at
        // most one result and must be set again for the next login.
        ControlResultListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onResultReturn(new BaseEvent(2, 0L, result));
        }
    }
}
