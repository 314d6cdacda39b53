/*
 * Reports screen on, screen off, unlock and home-key presses to a single ScreenStateListener
 * through one broadcast receiver. begin stores the callback, registers the receiver unless it is
 * already registered, and reports the current screen state at once. unregisterListener removes the
 * receiver and resets the flag so begin can register again.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * screen light listener,(screenOn,screenOff,userPresent)
 */
public class ScreenListener {

    private Context mContext;

    private ScreenBroadcastReceiver mScreenReceiver;

    /**
     * Replaced on each begin; the receiver reads it when a broadcast arrives, so events go to the
     * latest callback.
     */
    private ScreenStateListener mScreenStateListener;

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * screen status listener
     */
    public interface ScreenStateListener {

        void onScreenOn();

        void onScreenOff();

        void onUserPresent();

        void onHomeKeyClick();
    }

    /**
     * screen monitor
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        registerListener();
        // Gives the caller the current state straight away, without waiting for a broadcast.
        getScreenState();
    }

    /**
     * get screen status
     */
    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (manager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * stop screen monitor
     */
    public void unregisterListener() {
        try {
            // The IllegalArgumentException thrown for a receiver that is not registered is
            // ignored. isRegister is cleared, so calling begin again registers the receiver
            // anew.
            mContext.unregisterReceiver(mScreenReceiver);
        } catch (IllegalArgumentException e) {
        }
        isRegister = false;
    }

    private boolean isRegister;

    /**
     * start screen monitoring
     */
    private void registerListener() {
        // The close-system-dialogs action is included only to spot the home key from its reason
        // extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            // Repeated begin calls register the receiver only once; later ones just update the
            // callback and report the state.
            if (!isRegister) {
                isRegister = true;
                mContext.registerReceiver(mScreenReceiver, filter);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * broadcast for screen status
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // open screen
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // turn off screen
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // unlock the screen
                mScreenStateListener.onUserPresent();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The home key is recognised when the reason extra is "homekey"; other reasons are
                // ignored.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // press home button
                    mScreenStateListener.onHomeKeyClick();
                }
            }
        }
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

}
