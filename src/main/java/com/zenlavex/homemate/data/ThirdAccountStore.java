/*
 * Keeps third-party login results in a private SharedPreferences file: the latest user id, the
 * user id for each session, and the latest session id.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 第三方账号验证通过后得到的用户id与会话
 */
public class ThirdAccountStore {
    private static final String PREFS = "third_account";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUserId(Context context, String userId, String sessionId) {
        // The user id is written twice: under "userId" as the latest value, and under "userId_"
        // plus the session id, e.g. session s1 gives the key userId_s1.
        sp(context).edit().putString("userId", userId).putString("userId_" + sessionId, userId).apply();
    }

    public static void saveSessionId(String sessionId) {
        // Reads the application context from ViHomeApplication, so no Context argument is needed.
        sp(ViHomeApplication.getContext()).edit().putString("sessionId", sessionId).apply();
    }
}
