/*
 * Wired setup step: the next button opens ScanAndLinkDanaleCameraActivity and passes along the
 * camera device id from this activity's intent.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;

/**
 * 有线添加：摄像头插上网线连到路由器后，直接在局域网内搜索并添加（不配网）
 */
public class DanaleWiredActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_wired);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DanaleWiredActivity.this, ScanAndLinkDanaleCameraActivity.class);
                // SSID 与密码都为空即仅扫描模式
                intent.putExtra(ScanAndLinkDanaleCameraActivity.SSID_KEY, "");
                intent.putExtra(ScanAndLinkDanaleCameraActivity.PASSWORD_KEY, "");
                // Forwards the camera device id unchanged; it is null if this screen received
                // none.
                intent.putExtra(DanaleConstants.CAMERA_DEVICE_ID_KEY, getIntent().getStringExtra(DanaleConstants.CAMERA_DEVICE_ID_KEY));
                startActivity(intent);
            }
        });
    }
}
