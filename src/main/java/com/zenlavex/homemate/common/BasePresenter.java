/*
 * Base for scan-result handlers: handleQrCode passes a parsed QR code to onQrCodeParsed, which by
 * default only stores it, and finish closes the owning activity.
 */
package com.zenlavex.homemate.common;

import com.zenlavex.homemate.bo.QRCode;

/**
 * 扫码结果的处理者：扫码界面把解析出的二维码交给 handleQrCode，处理完后 finish() 关闭扫码界面。
 */
public class BasePresenter {
    protected BaseActivity activity;
    /**
     * Holds the same instance as activity, since the one constructor argument sets both fields.
     */
    protected BaseActivity mBaseActivity;
    protected QRCode mQrCode;

    public BasePresenter(BaseActivity activity) {
        this.activity = activity;
        this.mBaseActivity = activity;
    }

    /**
     * 处理扫到的二维码，source 为二维码原文；默认交给 onQrCodeParsed
     */
    public void handleQrCode(QRCode qrCode, String source) {
        onQrCodeParsed(qrCode, source);
    }

    public void onQrCodeParsed(QRCode qrCode, String result) {
        mQrCode = qrCode;
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
