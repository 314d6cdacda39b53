/*
 * Saves the version code of the last update prompt, and the time it was saved, in the same
 * preferences file that UpdateRequestFactory uses for the check URL. getPromptedVersion returns
 * that version, or 0 when nothing has been saved yet.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 记录已向用户提示过的新版本
 */
public class UpdatePromptRecorder {
    private static final String KEY_VERSION = "prompted_version";
    private static final String KEY_TIME = "prompted_time";

    private UpdatePromptRecorder() {
    }

    public static void record(UpdateInfo updateInfo) {
        if (updateInfo != null) {
            // A null update info writes nothing. The version and the time go through one editor,
            // so apply() saves them together in the background.
            prefs().edit().putInt(KEY_VERSION, updateInfo.getVersionCode())
                    .putLong(KEY_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * 最近提示过的版本号，没有时为 0
     */
    static int getPromptedVersion() {
        return prefs().getInt(KEY_VERSION, 0);
    }

    private static SharedPreferences prefs() {
        return ViHomeApplication.getAppContext().getSharedPreferences(UpdateRequestFactory.PREFS, Context.MODE_PRIVATE);
    }
}
