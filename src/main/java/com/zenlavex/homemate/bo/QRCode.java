/*
 * A qrCode row holding a code number, model, type and url.
 */
package com.zenlavex.homemate.bo;

/**
 * 二维码信息（qrCode表）
 */
public class QRCode extends BaseBo {
    private String qrCodeId;
    private String qrCodeNo;
    private String model;
    private int type;
    private String url;
}
