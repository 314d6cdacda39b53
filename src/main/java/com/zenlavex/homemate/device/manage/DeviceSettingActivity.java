/*
 * Reuses the base device-setting screen for a just-added device, making sure the intent carries a
 * "device" and the first-edit flag first. Finish, the left button and back all go to backToMain,
 * which posts a "device" view event, opens MainActivity and closes this screen.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;

import java.util.List;

/**
 * 设备添加成功后的设置：给新设备命名、选择房间，完成后回到主界面。
 * 设备取 intent 的 "device"，没有时取 "add_success_device_list" 的第一个；标题为 "deviceTypeName"。
 */
public class DeviceSettingActivity extends BaseDeviceSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // These extras are written before super.onCreate so they are already on the intent when
        // the base class's onCreate runs.
        if (intent.getSerializableExtra("device") == null) {
            Object list = intent.getSerializableExtra("add_success_device_list");
            // The first element is used only if the extra is a non-empty List whose first item is
            // a Device; otherwise "device" stays unset.
            if (list instanceof List && !((List<?>) list).isEmpty() && ((List<?>) list).get(0) instanceof Device) {
                intent.putExtra("device", (Device) ((List<?>) list).get(0));
            }
        }
        intent.putExtra("first_edit_device", true);
        super.onCreate(savedInstanceState);
        // If the base class already finished the screen, the bar is left alone.
        if (isFinishing()) {
            return;
        }
        String typeName = intent.getStringExtra("deviceTypeName");
        navigationBar.setCenterTitleText(getString(R.string.device_add_success)
                + (TextUtils.isEmpty(typeName) ? "" : " " + typeName));
        navigationBar.setRightText(getString(R.string.finish));
    }

    @Override
    public void onBarRightClick(View view) {
        backToMain();
    }

    @Override
    public void onBarLeftClick(View view) {
        backToMain();
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    private void backToMain() {
        ViewEvent.postViewEvent("device");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
