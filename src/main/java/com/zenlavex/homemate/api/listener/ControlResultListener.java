/*
 * Single-method callback that receives a request's outcome as a BaseEvent.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 请求的结果（成功、失败或超时）
 */
public interface ControlResultListener {
    void onResultReturn(BaseEvent baseEvent);
}
