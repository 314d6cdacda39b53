/*
 * Reads the set of host uids stored under "uids" in the private "uid_filter" preferences. It
 * returns a copy, or an empty set when there is no application context.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 不提供动作列表、直接用滚轮设置条件的主机 uid（SharedPreferences "uid_filter" 的 "uids"）
 */
public class UidFilterManager {
    private static final String PREFS = "uid_filter";
    private static final String KEY_UIDS = "uids";

    public static Set<String> getUids() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return Collections.emptySet();
        }
        // Callers must not modify the set that getStringSet returns, so a new HashSet is built
        // that callers may change freely.
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_UIDS, Collections.<String>emptySet()));
    }
}
