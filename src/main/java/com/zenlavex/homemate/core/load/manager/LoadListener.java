package com.zenlavex.homemate.core.load.manager;

import java.util.List;

/**
 * 家庭数据（服务器）加载的回调
 */
public interface LoadListener {
    /** 开始加载某家庭的数据 */
    void onFamilyLoadStart();

    /**
     * @param userId       当前用户
     * @param familyIdList 本次加载成功的家庭
     * @param loadType     LoadTarget.loadType
     */
    void onLoadFinished(String userId, List<String> familyIdList, int loadType);
}
