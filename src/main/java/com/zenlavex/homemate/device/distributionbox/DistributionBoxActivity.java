package com.zenlavex.homemate.device.distributionbox;

import com.zenlavex.homemate.common.BaseActivity;

public class DistributionBoxActivity extends BaseActivity {
}
