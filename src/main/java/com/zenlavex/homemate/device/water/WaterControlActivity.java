package com.zenlavex.homemate.device.water;

import com.zenlavex.homemate.common.BaseActivity;

public class WaterControlActivity extends BaseActivity {
}
