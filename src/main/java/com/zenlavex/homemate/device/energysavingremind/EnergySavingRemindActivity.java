package com.zenlavex.homemate.device.energysavingremind;

import com.zenlavex.homemate.common.BaseActivity;

public class EnergySavingRemindActivity extends BaseActivity {
}
