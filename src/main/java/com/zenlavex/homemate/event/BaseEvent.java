/*
 * Common base for reply and report events: the command number, serial, uid and result code, plus
 * an optional JSON payload. Subclasses pass these values up, take them from a parsed BaseResult,
 * or copy another event so they can add parsed data. getBaseResult converts an event back into a
 * BaseResult.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.base.BaseResult;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 主机/服务器应答或上报的通用事件：命令号、序列号、uid 和状态码（0 为成功），
 * 可附带原始 JSON（不参与序列化）。
 */
public class BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cmd;
    private long serial;
    private String uid;
    private int result;
    /**
     * Transient, so it is null after the event is serialized and read back; toString also leaves
     * it out.
     */
    private transient JSONObject payloadJson;

    protected BaseEvent() {
    }

    public BaseEvent(int cmd, long serial, int result) {
        // Events built this way have a null uid.
        this(cmd, serial, null, result);
    }

    public BaseEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }

    public BaseEvent(BaseResult baseResult, JSONObject payloadJson) {
        this(baseResult.cmd, baseResult.serial, baseResult.uid, baseResult.result);
        this.payloadJson = payloadJson;
    }

    /**
     * 复制另一个事件的公共部分，子类在此基础上附带解析出的数据。
     */
    protected BaseEvent(BaseEvent event) {
        this(event.cmd, event.serial, event.uid, event.result);
        this.payloadJson = event.payloadJson;
    }

    public static BaseResult getBaseResult(BaseEvent event) {
        // Copies only the four status fields; the payload JSON is not carried over.
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = event.cmd;
        baseResult.serial = event.serial;
        baseResult.uid = event.uid;
        baseResult.result = event.result;
        return baseResult;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public String getUid() {
        return uid;
    }

    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        // Only a result of 0 counts as success; any other code, negative or positive, is a
        // failure.
        return result == 0;
    }

    public JSONObject getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(JSONObject payloadJson) {
        this.payloadJson = payloadJson;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{cmd=" + cmd + ", serial=" + serial + ", uid='" + uid
                + "', result=" + result + "}";
    }
}
