/*
 * Process-wide singleton holding a sequence number and an enabled flag in volatile fields, so a
 * write on one thread is seen by readers on others.
 */
package com.zenlavex.homemate.mina;

/**
 * 会话信息
 */
public class SessionState {

    private static SessionState INSTANCE = new SessionState();

    public static SessionState getInstance() {
        return INSTANCE;
    }

    private volatile long sequence = -1;

    private volatile boolean enabled = false;

    /**
     * A negative stored sequence, including the initial -1, never matches, so matchesSequence(-1)
     * is false.
     */
    public boolean matchesSequence(long sequence) {
        return this.sequence >= 0 && this.sequence == sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
