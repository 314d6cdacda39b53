package com.zenlavex.homemate.device.ys;

import com.zenlavex.homemate.common.BaseActivity;

public class YsCameraActivity extends BaseActivity {
}
