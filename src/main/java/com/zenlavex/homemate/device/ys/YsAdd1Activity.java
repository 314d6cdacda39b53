/*
 * Collects the wifi details for adding a camera and hands them to the scan-and-link screen by
 * retargeting the intent this activity was started with.
 */
package com.zenlavex.homemate.device.ys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.ap.ApConfigManager;
import com.zenlavex.homemate.device.danale.ScanAndLinkDanaleCameraActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 无线添加摄像头第一步：确认手机连接的 wifi 并输入密码，然后进入搜索并连接摄像头。
 * 收到的 extra（"danale_camera_deviceid_key" 等）原样传下去，另加 "wifi_ssid"、"wifi_password"。
 */
public class YsAdd1Activity extends BaseActivity {
    private TextView ssidText;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_add1);
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.ys_add_title));
        ssidText = (TextView) findViewById(R.id.ysAddSsid);
        passwordEdit = (EditText) findViewById(R.id.ysAddPassword);
        findViewById(R.id.ysAddNext).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so returning after switching wifi in system settings shows the new
        // network.
        ssidText.setText(ApConfigManager.getInstance().getCurrentSsid());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ysAddNext) {
            String ssid = ssidText.getText().toString();
            // An empty name means no wifi name was available, so the flow stops with a toast. The
            // password is passed on even when it is empty.
            if (TextUtils.isEmpty(ssid)) {
                ToastUtil.show(R.string.ys_add_no_wifi);
                return;
            }
            // Reusing the incoming intent keeps every extra it already carries; setClass only
            // changes the target screen.
            Intent intent = getIntent();
            intent.setClass(this, ScanAndLinkDanaleCameraActivity.class);
            intent.putExtra("wifi_ssid", ssid);
            intent.putExtra("wifi_password", passwordEdit.getText().toString());
            startActivity(intent);
        } else {
            // Other views keep the base activity's click handling.
            super.onClick(v);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
