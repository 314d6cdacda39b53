/*
 * A tips screen for joining the device hotspot by hand. One button opens the system Wi-Fi
 * settings, and another reports back with RESULT_CONNECTED. The back button in the navigation bar
 * reports RESULT_CANCELED. Callers read the result code to decide whether to continue pairing.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 手动连接设备热点的提示：去系统 wifi 设置连上设备热点后点“已连接”，以结果码 1 返回
 */
public class ApConfig1TipsActivity extends BaseActivity {
    /**
     * The calling activity compares the result code with this value.
     */
    public static final int RESULT_CONNECTED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config1_tips);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        String title = getIntent().getStringExtra("deviceNameTitle");
        // A caller-supplied device name replaces the generic title when present.
        navigationBar.setCenterTitleText(TextUtils.isEmpty(title) ? getString(R.string.ap_tips_title) : title);
        findViewById(R.id.apTipsSettings).setOnClickListener(this);
        findViewById(R.id.apTipsConnected).setOnClickListener(this);
        ((TextView) findViewById(R.id.apTipsText)).setText(R.string.ap_tips_connect_hotspot);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apTipsSettings) {
            // This screen stays open, so the user returns here after joining the hotspot and taps
            // the connected button.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (v.getId() == R.id.apTipsConnected) {
            setResult(RESULT_CONNECTED);
            finish();
        } else {
            // Clicks not handled here go to BaseActivity's own handler.
            super.onClick(v);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
