/*
 * Persists a session id per target and a key per session id in one private SharedPreferences file.
 * The prefixes "session_" and "key_" keep the two maps apart. A key is found in two steps: first
 * the target's session id, then that session's key.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 与服务器、主机通信的会话：每个连接对象（"server"或主机uid）的会话id，以及每个会话id的通信密钥
 */
public class SessionKeys {
    private static final String PREFS = "session_keys";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveKey(Context context, String sessionId, String key) {
        // commit writes synchronously, so the key is stored on disk before this call returns.
        sp(context).edit().putString("key_" + sessionId, key).commit();
    }

    /**
     * 会话的密钥，还没有时为null
     */
    public static String getKey(Context context, String sessionId) {
        return sp(context).getString("key_" + sessionId, null);
    }

    public static void saveSessionId(Context context, String target, String sessionId) {
        // This also uses commit, so the session id is on disk before the call returns.
        sp(context).edit().putString("session_" + target, sessionId).commit();
    }

    /**
     * 连接对象最近的会话id，没有时为null
     */
    public static String getSessionId(Context context, String target) {
        return sp(context).getString("session_" + target, null);
    }
}
