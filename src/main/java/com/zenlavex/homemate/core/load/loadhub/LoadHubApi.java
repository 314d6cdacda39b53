package com.zenlavex.homemate.core.load.loadhub;

/**
 * 设备数据加载接口
 */
public interface LoadHubApi {

    /**
     * 加载设备（全量）
     *
     * @param uid 设备id
     */
    void startLoad(String uid);

    /**
     * 取消设备的加载
     *
     * @param uid 设备id
     */
    void cancelLoad(String uid);

    /**
     * 取消所有设备的加载
     */
    void cancelAll();

    /**
     * 设备加载超时
     *
     * @param uid 设备id
     */
    void onLoadTimeout(String uid);

    /**
     * 添加回调监听器
     *
     * @param listener 回调监听器
     */
    void addListener(MultiLoadListener listener);

    /**
     * 设备表是否加载完成（多表）
     * @param uid 设备id
     * @param tableName     表名
     * @return          true表加载完成，false表加载未完成
     */
    boolean isTableLoaded(String uid, String tableName);

    /**
     * (多表)接口
     * 该uid设备是否正在加载（全量多表）
     * @param uid 设备id
     * @return true 正在加载数据，false 没有加载数据
     */
    boolean isLoading(String uid);

    /**
     * 设备的所有表是否加载完成
     * @param uid 设备id
     * @return 是否加载完成
     */
    boolean isLoadFinished(String uid);
}
