/*
 * Lets the user either match a remote by brand or copy one, for the deviceType passed in the
 * intent. Match opens a brand list chosen by deviceType and the stored country. Copy opens
 * RemoteNameAddActivity with the custom-remote flag false and then closes this screen.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.cache.DeviceStateStore;

/**
 * 匹配或复制
 *
 */
public class RemoteMatchOrCopyActivity extends BaseControlActivity {
    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote_control);
        isShouldFinish = true;
        // Defaults to -1 when absent; openBrandList handles only 6 and 32, so matching then does
        // nothing.
        deviceType = getIntent().getIntExtra("deviceType", -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_match_remote_control:
                openBrandList(deviceType);
                break;
            case R.id.ll_copy_remote_control:
                Intent intent = new Intent(RemoteMatchOrCopyActivity.this, RemoteNameAddActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("is_add_custom_remote_control", false);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
                // Only the copy path finishes; after matching, this screen stays on the back
                // stack.
                finish();
                break;
        }
    }

    private void openBrandList(int deviceType) {
        switch (deviceType) {
            case 6:
                Intent intent = new Intent(this, DeviceBrandListActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
                break;
            // The country stored for the device's uid decides the list: "CN", in any case, opens
            // StbBrandListActivity; any other or missing country opens DeviceBrandListActivity
            // with isGetRemoteSTB true.
            case 32:
                String country = DeviceStateStore.getCountryCode(device.getUid());
                if ("CN".equalsIgnoreCase(country)) {
                    intent = new Intent(this, StbBrandListActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceType", 32);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, DeviceBrandListActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("isGetRemoteSTB", true);
                    intent.putExtra("deviceType", 32);
                    startActivity(intent);
                }
                break;
        }
    }
}
