/*
 * Gives a 50 ms vibration as feedback. It does nothing when the context is null, the VIBRATE
 * permission check fails, or the device has no vibrator.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;

/**
 * 短振动反馈（拖动开始等）
 */
public class VibrateUtil {
    private static final long DURATION_MS = 50;

    public static void vibrate(Context context) {
        if (context == null || !PermissionUtil.hasPermission(Manifest.permission.VIBRATE)) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(DURATION_MS);
        }
    }
}
