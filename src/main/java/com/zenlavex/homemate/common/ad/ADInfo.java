/*
 * Serializable value object that Gson fills from one advList entry by matching JSON keys to field
 * names; being Serializable lets AdLoader pass it as an Intent extra.
 */
package com.zenlavex.homemate.common.ad;

import java.io.Serializable;

/**
 * 广告信息（服务器返回的json由gson解析）
 */
public class ADInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 广告id，点击上报时使用
     */
    private String advId;
    /**
     * 广告图片地址
     */
    private String picUrl;
    /**
     * 点击后打开的H5地址
     */
    private String url;

    public String getAdvId() {
        return advId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ADInfo{advId='" + advId + "', picUrl='" + picUrl + "', url='" + url + "'}";
    }
}
