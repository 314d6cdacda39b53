/*
 * Lifecycle of one table's load: not started, loading, finished.
 */
package com.zenlavex.homemate.core.load;

/**
 * 一张表的加载状态
 */
public enum LoadState {
    UNSTART,
    LOADING,
    FINISH
}
