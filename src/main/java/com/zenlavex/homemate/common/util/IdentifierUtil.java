/*
 * Returns a per-install identifier kept in private SharedPreferences, and creates it on the first
 * call.
 */
package com.zenlavex.homemate.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机终端标识：首次使用时生成并保存，之后保持不变
 */
public class IdentifierUtil {
    private static final String PREFS = "terminal_identifier";
    private static final String KEY = "identifier";

    /**
     * synchronized stops two threads in one process from each creating a different identifier.
     */
    public static synchronized String getIdentifier(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String identifier = sp.getString(KEY, null);
        if (identifier == null) {
            // A random UUID with its hyphens removed, which leaves 32 hexadecimal characters.
            identifier = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so the next call reads it back.
            sp.edit().putString(KEY, identifier).apply();
        }
        return identifier;
    }
}
