/*
 * Immutable pair of tip text and colour resource id, built by LockSafetyChecker and set once in
 * the constructor.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

/**
 * 门锁在首页显示的安全状态：提示文字及其颜色
 */
public class LockSafetyProblem {
    private final String homeTip;
    private final int homeTiptextColorResId;

    public LockSafetyProblem(String homeTip, int homeTiptextColorResId) {
        this.homeTip = homeTip;
        this.homeTiptextColorResId = homeTiptextColorResId;
    }

    public String getHomeTip() {
        return homeTip;
    }

    public int getHomeTiptextColorResId() {
        return homeTiptextColorResId;
    }
}
