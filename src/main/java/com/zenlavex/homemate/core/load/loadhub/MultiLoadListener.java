package com.zenlavex.homemate.core.load.loadhub;

import java.util.List;

/**
 * 多表加载结束的回调
 */
public interface MultiLoadListener {
    /**
     * @param uid        加载的设备，服务器为""
     * @param result     0成功，322超时，319无网络，其他为失败码
     * @param tableNames 本次加载的表
     */
    void onLoadFinish(String uid, int result, List<String> tableNames);
}
