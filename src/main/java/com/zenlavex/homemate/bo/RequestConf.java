package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 一条命令的超时与重发参数
 */
public class RequestConf implements Serializable {
    /**
     * 每次发送等待回复的时间（毫秒）
     */
    public long timeoutTime;
    /**
     * 超时后最多重发的次数
     */
    public int maxRetry;
    /**
     * 最后一次发送等待写完成的时间（毫秒），0 表示一直等待
     */
    public long lastTimeoutTime;
}
