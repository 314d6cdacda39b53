/*
 * Base for the camera screens: reads the serialized "device" extra once in onCreate for subclasses
 * to use, leaving it null when no such extra was passed.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;

/**
 * 大拿摄像头界面的基类：取出 intent 中的 "device"（可能为空，如添加流程）
 */
public class BaseActivity extends com.zenlavex.homemate.common.BaseActivity {
    protected Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
    }
}
