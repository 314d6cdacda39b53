package com.zenlavex.homemate.api.listener;

/**
 * 本地数据表变化
 */
public interface DataChangeListener {
    /**
     * @param tag              变化的来源
     * @param changedTableName 变化的表
     */
    void onDataChanged(String tag, String changedTableName);
}
