package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 接口（api包）调用的结果
 */
public interface ControlResultCallback extends ControlResultListener {

    /**
     * 带解析后数据的结果
     */
    interface DataCallback {
        /**
         * @param data 应答解析出的数据（楼层、房间、家庭或其列表），失败时可能为null
         */
        void onDataReturn(BaseEvent baseEvent, Object data);
    }
}
