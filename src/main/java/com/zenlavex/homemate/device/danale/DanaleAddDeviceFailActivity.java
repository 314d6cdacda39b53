/*
 * Lists cameras that were found but could not be added, received as a serialized list extra, and
 * lets the user retry a single one. A retry opens the scan-and-link screen for that device id and
 * closes this list.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.danale.entity.DeviceInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜到但不能添加的摄像头（已被添加或不在线），可对单个摄像头重新搜索添加
 */
public class DanaleAddDeviceFailActivity extends BaseActivity implements AddFailDeviceAdapter.OnAddFailDeviceListener {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_add_device_fail);
        // A missing extra yields an empty list, so the adapter never receives null.
        List<DeviceInfoEntity> devices = (List<DeviceInfoEntity>) getIntent().getSerializableExtra(DanaleConstants.CANNOT_ADD_DEVICE_LIST_KEY);
        ((ListView) findViewById(R.id.lv_fail_device)).setAdapter(
                new AddFailDeviceAdapter(this, devices != null ? devices : new ArrayList<DeviceInfoEntity>(), this));
    }

    @Override
    public void onAddClick(String deviceId) {
        Intent intent = new Intent(this, ScanAndLinkDanaleCameraActivity.class);
        // The SSID and password are passed as empty strings; only the camera id carries a value.
        intent.putExtra(ScanAndLinkDanaleCameraActivity.SSID_KEY, "");
        intent.putExtra(ScanAndLinkDanaleCameraActivity.PASSWORD_KEY, "");
        intent.putExtra(DanaleConstants.CAMERA_DEVICE_ID_KEY, deviceId);
        startActivity(intent);
        finish();
    }
}
