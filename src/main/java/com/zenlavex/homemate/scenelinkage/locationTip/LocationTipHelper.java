/*
 * Decides whether to post the location-automation tip event. It keeps a per-user "done" flag and a
 * "don't remind" flag in one preferences file, with the user id appended to each key.
 * setShown(true) records that automation is set, while setShown(false) posts at most one event per
 * helper instance, and only when neither flag is set and fine location permission is missing.
 * release drops the context, after which setShown does nothing.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.session.SessionUtil;

import de.greenrobot.event.EventBus;

/**
 * 位置自动化提示：手机没有定位权限、本机还未设置位置自动化且用户没有选择"不再提醒"时，
 * 每个首页会话提示一次（MainEvent 14）。
 */
public class LocationTipHelper {
    private static final String PREFS = "location_tip";
    private static final String KEY_DONE = "done_";
    static final String KEY_DONT_REMIND = "dont_remind_";
    private static final int ACTION_SHOW_LOCATION_TIP = 14;
    /**
     * Holds the application context rather than the caller's; it is null after release.
     */
    private Context context;
    /**
     * 本次会话是否已经提示过
     */
    private boolean tipShown;

    public LocationTipHelper(Context context) {
        // Using the application context keeps an activity passed in from being held by this
        // helper.
        this.context = context.getApplicationContext();
    }

    /**
     * @param shown true：本机已设置位置自动化，以后不再提示；false：本次会话还未提示，需要时发出提示
     */
    public void setShown(boolean shown) {
        if (context == null) {
            return;
        }
        if (shown) {
            // Marking done sets the tip as shown for this instance and stores a flag that
            // suppresses it for this user from then on.
            prefs(context).edit().putBoolean(key(context, KEY_DONE), true).apply();
            tipShown = true;
            return;
        }
        // tipShown is set before posting, so repeated calls on one instance post only once.
        if (!tipShown && needTip()) {
            tipShown = true;
            AppLogger.location().info("Show location tip");
            EventBus.getDefault().post(new MainEvent(ACTION_SHOW_LOCATION_TIP));
        }
    }

    private boolean needTip() {
        SharedPreferences prefs = prefs(context);
        // Either stored flag suppresses the tip before the permission is checked.
        if (prefs.getBoolean(key(context, KEY_DONE), false) || prefs.getBoolean(key(context, KEY_DONT_REMIND), false)) {
            return false;
        }
        // The tip is needed only when fine location permission is not granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    public void release() {
        context = null;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String key(Context context, String name) {
        // Appending the user id keeps each user's flags apart in the shared file, for example
        // KEY_DONE plus the id.
        return name + SessionUtil.getUserId(context);
    }
}
