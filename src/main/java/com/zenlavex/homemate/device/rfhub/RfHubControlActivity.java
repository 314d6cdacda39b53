package com.zenlavex.homemate.device.rfhub;

import com.zenlavex.homemate.common.BaseActivity;

public class RfHubControlActivity extends BaseActivity {
}
