package com.zenlavex.homemate.device.control;

import com.zenlavex.homemate.common.BaseActivity;

public class CameraActivity extends BaseActivity {
}
