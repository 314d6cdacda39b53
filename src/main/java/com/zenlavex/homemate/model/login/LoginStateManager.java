/*
 * Counts overlapping logins across the process: each start adds one, each end removes one, and
 * isLoggingIn stays true while any remain. getInstance ignores its context.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

/**
 * 记录是否正在登录
 */
public class LoginStateManager {
    private static LoginStateManager instance;
    private volatile int loggingInCount;

    public static synchronized LoginStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginStateManager();
        }
        return instance;
    }

    public boolean isLoggingIn() {
        return loggingInCount > 0;
    }

    public synchronized void setLoggingIn(boolean loggingIn) {
        // Clamped at 0, so an unmatched false at count 0 leaves 0 rather than -1, and the next
        // true makes isLoggingIn true at once.
        loggingInCount = Math.max(0, loggingInCount + (loggingIn ? 1 : -1));
    }
}
