package com.zenlavex.homemate.device.ys;

import com.zenlavex.homemate.common.BaseActivity;

public class YsAdd1Activity extends BaseActivity {
}
