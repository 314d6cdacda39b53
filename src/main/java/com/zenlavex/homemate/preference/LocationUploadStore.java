/*
 * Per-user flag in the "location_upload" preferences file recording whether location has been
 * uploaded, keyed by the uid as text.
 */
package com.zenlavex.homemate.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每个用户是否已上传过位置
 */
public class LocationUploadStore {
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("location_upload", Context.MODE_PRIVATE);
    }

    public static boolean isUploaded(Context context, String uid) {
        // String.valueOf turns a null uid into the key "null", so null reads and writes share one
        // entry.
        return sp(context).getBoolean(String.valueOf(uid), false);
    }

    public static void setUploaded(Context context, boolean uploaded, String uid) {
        sp(context).edit().putBoolean(String.valueOf(uid), uploaded).apply();
    }
}
