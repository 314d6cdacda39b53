/*
 * Holds an HTTP reply as parsed data: the status code, message and typed data. It also keeps the
 * raw reply text, which is set separately after parsing.
 */
package com.zenlavex.common.http;

/**
 * HTTP接口的应答：状态（0成功）、消息、数据和原始文本
 */
public class HttpResult<T> {
    private int status;
    private String message;
    private T data;
    /**
     * Marked transient, so Java serialization and Gson with default settings skip it. It stays
     * null until setRawData is called.
     */
    private transient String rawData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
