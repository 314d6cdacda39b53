/*
 * A mutable holder for one outgoing command, where each of its six fields has a getter and a
 * setter. Its send settings come from the RequestConfig. serial and requestId are separate long
 * values, so one command carries both.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.base.RequestConfig;

import java.io.Serializable;

/**
 * 发往服务器或主机的一条命令：命令号、序列号、目标uid（""为服务器）、命令json与发送配置
 */
public class ReadRequest implements Serializable {
    private int cmd;
    private long serial;
    /**
     * An empty uid targets the server rather than a host.
     */
    private String uid;
    /**
     * Holds the command JSON as text, not as a parsed object.
     */
    private String payload;
    private long requestId;
    /**
     * Stays null until setConfig is called, because object fields default to null.
     */
    private RequestConfig config;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public RequestConfig getConfig() {
        return config;
    }

    public void setConfig(RequestConfig config) {
        this.config = config;
    }
}
