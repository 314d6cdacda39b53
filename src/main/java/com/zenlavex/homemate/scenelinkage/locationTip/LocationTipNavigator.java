/*
 * Opens the app's system details page for the result, so the user can grant location.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 打开本应用的系统设置页面，用户在那里授予定位权限
 */
public class LocationTipNavigator {

    private LocationTipNavigator() {
    }

    public static void open(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // When nothing handles the app details intent, the general location source settings page
        // is used instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        // A failure to start either page is only logged; the caller gets no result for
        // requestCode.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AppLogger.location().error("Can't open location settings:" + e);
        }
    }
}
