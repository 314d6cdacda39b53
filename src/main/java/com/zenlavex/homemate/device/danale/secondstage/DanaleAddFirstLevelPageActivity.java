/*
 * First step of wireless setup. It shows the model's picture and fills the SSID field from the
 * phone's current Wi-Fi. On next it checks the SSID, then opens ScanAndLinkDanaleCameraActivity
 * with the SSID, the password and the camera device id.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.danale.BaseActivity;
import com.zenlavex.homemate.device.danale.CameraModelUtils;
import com.zenlavex.homemate.device.danale.DanaleConstants;
import com.zenlavex.homemate.device.danale.ScanAndLinkDanaleCameraActivity;

/**
 * 无线添加第一步：填写摄像头要连接的 Wi-Fi（默认当前手机连接的 Wi-Fi），然后开始配网
 */
public class DanaleAddFirstLevelPageActivity extends BaseActivity {
    private EditText ssidEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_add_first_level);
        ssidEdit = (EditText) findViewById(R.id.et_ssid);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        ((ImageView) findViewById(R.id.iv_camera)).setImageResource(
                CameraModelUtils.getQrBgRes(getIntent().getStringExtra("add_device_scheme")));
        // Prefilled once, on creation; an empty result leaves the field blank for manual entry.
        ssidEdit.setText(currentSsid());
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SSID is trimmed and must not be empty; the password is sent as typed and may
                // be empty.
                String ssid = ssidEdit.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    Toast.makeText(DanaleAddFirstLevelPageActivity.this, R.string.danale_input_wifi, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(DanaleAddFirstLevelPageActivity.this, ScanAndLinkDanaleCameraActivity.class);
                intent.putExtra(ScanAndLinkDanaleCameraActivity.SSID_KEY, ssid);
                intent.putExtra(ScanAndLinkDanaleCameraActivity.PASSWORD_KEY, passwordEdit.getText().toString());
                intent.putExtra(DanaleConstants.CAMERA_DEVICE_ID_KEY, getIntent().getStringExtra(DanaleConstants.CAMERA_DEVICE_ID_KEY));
                startActivity(intent);
            }
        });
    }

    /**
     * Gives the current SSID without the quotes that Android puts around it. It returns an empty
     * string when there is no Wi-Fi service, no connection info, or the system reports the
     * unknown-SSID placeholder.
     */
    private String currentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Strips only one enclosing pair of quotes: "\"Home\"" becomes Home and Home stays Home;
        // the length check means a lone quote is returned as is.
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
