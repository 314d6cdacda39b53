/*
 * Reads the app's release channel from the manifest meta-data on the first call and caches it in a
 * static field for every later call.
 */
package com.zenlavex.homemate.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用的发布渠道：清单里meta-data "channel"的值，没有时为"default"
 */
public class ChannelIdProvider {
    private static String channelId;

    /**
     * Synchronized so that concurrent first calls do the lookup only once.
     */
    public static synchronized String getChannelId(Context context) {
        if (channelId == null) {
            // default is set before the lookup, so a failure or a missing key still caches default
            // and the lookup is never retried.
            channelId = "default";
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("channel") != null) {
                    // String.valueOf also turns a non-string meta-data value, such as an integer,
                    // into text.
                    channelId = String.valueOf(info.metaData.get("channel"));
                }
            } catch (Exception ignored) {
                // 取不到时用默认渠道
            }
        }
        return channelId;
    }
}
