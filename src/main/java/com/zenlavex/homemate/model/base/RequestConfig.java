/*
 * Describes how a request is sent: the route (auto, remote only or local only), the session state
 * it needs, and timeout and retry settings kept in a RequestConf. A new instance routes
 * automatically, needs a logged-in session, and times out after 6000 ms with one retry and 5000 ms
 * for the last attempt. getOnlyRemoteConfig changes only the route.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.RequestConf;

import java.io.Serializable;

/**
 * 请求的发送配置：发往哪里、需要什么会话状态、超时与重发
 */
public class RequestConfig implements Serializable {
    /** 先走局域网主机，主机未连接时经服务器转发 */
    public static final int TARGET_AUTO = 0;
    /** 只经服务器 */
    public static final int TARGET_REMOTE = 1;
    /** 只走局域网主机 */
    public static final int TARGET_LOCAL = 2;

    /** 需要已登录的会话 */
    public static final int STATE_LOGIN = 0;
    /** 只需要会话密钥（登录、注册、验证码、绑定等） */
    public static final int STATE_KEY = 1;

    public int target = TARGET_AUTO;
    /** 发送前需要的会话状态，大于等于STATE_KEY时不要求登录 */
    public int state = STATE_LOGIN;
    public RequestConf requestConf;

    public RequestConfig() {
        // Every config gets its own RequestConf, so changing one config's timeouts does not affect
        // another.
        requestConf = new RequestConf();
        requestConf.timeoutTime = 6000;
        requestConf.maxRetry = 1;
        requestConf.lastTimeoutTime = 5000;
    }

    public static RequestConfig getOnlyRemoteConfig() {
        RequestConfig config = new RequestConfig();
        config.target = TARGET_REMOTE;
        return config;
    }

    @Override
    public String toString() {
        // Only target and state are printed; the timeout settings in requestConf are left out.
        return "RequestConfig{target=" + target + ",state=" + state + "}";
    }
}
