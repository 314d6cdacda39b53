/*
 * Routes one scanned code, passed in EXTRA_CODE, to a handler chosen by the text of the code.
 */
package com.zenlavex.homemate.common.main;

import android.os.Bundle;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BasePresenter;
import com.zenlavex.homemate.device.mixpad.MixPadQrScanPresenter;
import com.zenlavex.homemate.user.family.FamilyQrCodeHandler;

/**
 * 首页扫到的二维码：MixPad 的码（含 content=）交给 MixPadQrScanPresenter，其它按家庭二维码交给
 * FamilyQrCodeHandler；处理者处理完后关闭本界面
 */
public class QrCodeResultActivity extends BaseActivity {
    public static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        // A null code fails the contains test and goes to FamilyQrCodeHandler; for example,
        // "a?content=1" goes to MixPadQrScanPresenter.
        BasePresenter handler = code != null && code.contains("content=")
                ? new MixPadQrScanPresenter(this, null) : new FamilyQrCodeHandler(this);
        // No layout is set here; the handler receives null as its first argument, together with
        // the code.
        handler.handleQrCode(null, code);
    }
}
