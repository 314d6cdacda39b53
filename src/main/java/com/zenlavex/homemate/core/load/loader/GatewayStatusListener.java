package com.zenlavex.homemate.core.load.loader;

import java.util.List;

/**
 * 主机数据加载结束的回调
 */
public interface GatewayStatusListener {
    /**
     * @param uid          主机uid
     * @param coreFunction 本次加载的表
     * @param status       加载结果，0成功
     */
    void onGatewayStatusChanged(String uid, List<String> coreFunction, int status);
}
