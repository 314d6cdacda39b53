/*
 * Shows the choices for adding a remote. Each click goes through ResultChecker.getIntentForId,
 * which picks the next screen from the clicked view id.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.util.ResultChecker;

/**
 * 新增遥控器，并选择添加类型
 */
public class RemoteAddActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_one_device_add);
        isShouldFinish = true;
    }

    @Override
    public void onClick(View v) {
        // Every click passes this device to the chosen screen.
        Intent intent = ResultChecker.getIntentForId(v.getId(), this, device);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
