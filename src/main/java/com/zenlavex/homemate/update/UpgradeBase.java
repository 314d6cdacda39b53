/*
 * Tracks whether a firmware upgrade is running and when it started, using the monotonic
 * elapsedRealtime clock. finishUpgrade logs the elapsed time only if an upgrade was running.
 */
package com.zenlavex.homemate.update;

import android.os.SystemClock;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 设备固件升级流程的公共状态：是否正在升级及升级开始时间
 */
public abstract class UpgradeBase {
    private volatile boolean upgrading;
    private long startTime;

    protected void setUpgrading(boolean upgrading) {
        // The start time is taken only on a false-to-true change, so repeated setUpgrading(true)
        // calls keep the first start time.
        if (upgrading && !this.upgrading) {
            startTime = SystemClock.elapsedRealtime();
        }
        this.upgrading = upgrading;
    }

    /**
     * 结束升级状态
     *
     * @param reset 同时清除升级开始时间
     */
    protected void finishUpgrade(boolean reset) {
        if (upgrading) {
            AppLogger.ota().info(getClass().getSimpleName() + " upgrade finished after "
                    + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
        upgrading = false;
        // Without reset the old start time stays, but the next false-to-true change in
        // setUpgrading overwrites it anyway.
        if (reset) {
            startTime = 0;
        }
    }
}
