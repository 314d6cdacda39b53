package com.zenlavex.homemate.security.service;

import android.content.Context;

import java.util.ArrayList;

/**
 * 安防服务
 */
public interface SecurityService {

    /**
     * 查询家庭的安防，结果在子线程回调
     *
     * @param securityId 只查询这个安防，null表示家庭的安防
     */
    void querySecurity(String familyId, String securityId, SecurityCallback callback);

    /**
     * 打开安防页面
     */
    void openSecurity(Context context);

    interface SecurityCallback {
        /**
         * @param result  true：家庭已有安防
         * @param objects 安防设备
         */
        void onResult(boolean result, ArrayList<Object> objects);
    }
}
