/*
 * Parsed server reply holding the parameters needed to start a WeChat payment plus this side's
 * order id; the fields are filled straight from the reply JSON.
 */
package com.zenlavex.homemate.model.music.bo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器为微信支付生成的订单（调起微信支付的参数）
 */
public class WeChatOrder implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;
    /** 本方的订单号 */
    private String orderId;

    @Override
    public String toString() {
        return "WeChatOrder{orderId='" + orderId + "', appid='" + appid + "', partnerid='" + partnerid + "', prepayid='"
                + prepayid + "', package='" + packageValue + "', noncestr='" + noncestr + "', timestamp='" + timestamp
                + "', sign='" + sign + "'}";
    }
}
