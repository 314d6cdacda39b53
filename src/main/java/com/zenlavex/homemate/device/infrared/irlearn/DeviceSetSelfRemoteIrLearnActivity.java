/*
 * The learning version of the custom remote screen: it keeps the parent's key grid, loading and
 * tap-to-send behaviour. It relabels the action button and makes it open the add-key screen.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.content.Intent;
import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;

/**
 * 自定义遥控器的学习页：已学按键可点击试发，新增按键时先命名再由主机学习
 */
public class DeviceSetSelfRemoteIrLearnActivity extends DeviceSetSelfRemoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which creates actionButton and gives it its default
        // label.
        actionButton.setText(R.string.self_remote_add_key);
    }

    @Override
    protected void onActionButton() {
        Intent intent = new Intent(this, DeviceSetSelfRemoteAddButtonActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
