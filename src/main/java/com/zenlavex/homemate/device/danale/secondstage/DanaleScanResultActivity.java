/*
 * Shows the camera picture and name derived from the scanned QR code. On next it opens
 * DanaleMatchActivity with the model, its display name and the camera device id from this
 * activity's intent.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.danale.BaseActivity;
import com.zenlavex.homemate.device.danale.CameraModelUtils;
import com.zenlavex.homemate.device.danale.DanaleConstants;
import com.zenlavex.homemate.device.danale.DanaleMatchActivity;

/**
 * 扫描摄像头二维码的结果：显示识别出的摄像头型号，下一步选择连接方式
 */
public class DanaleScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_scan_result);
        // Final so the click listener can read it; a missing extra gives null, which goes straight
        // to CameraModelUtils.
        final String qrCode = getIntent().getStringExtra(DanaleConstants.QRCODE_SCAN_KEY);
        ((ImageView) findViewById(R.id.iv_camera)).setImageResource(CameraModelUtils.getQrCodeIconRes(qrCode));
        ((TextView) findViewById(R.id.tv_camera_name)).setText(CameraModelUtils.getQrCodeNameRes(qrCode));
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DanaleScanResultActivity.this, DanaleMatchActivity.class);
                // The model goes under "add_device_scheme", the same key
                // DanaleAddFirstLevelPageActivity reads to pick its camera picture.
                intent.putExtra("add_device_scheme", CameraModelUtils.getModelFromQrCode(qrCode));
                intent.putExtra("deviceTypeName", getString(CameraModelUtils.getQrCodeNameRes(qrCode)));
                intent.putExtra(DanaleConstants.CAMERA_DEVICE_ID_KEY, getIntent().getStringExtra(DanaleConstants.CAMERA_DEVICE_ID_KEY));
                startActivity(intent);
            }
        });
    }
}
