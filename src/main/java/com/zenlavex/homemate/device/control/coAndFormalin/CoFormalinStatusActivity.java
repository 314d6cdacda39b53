package com.zenlavex.homemate.device.control.coAndFormalin;

import com.zenlavex.homemate.common.BaseActivity;

public class CoFormalinStatusActivity extends BaseActivity {
}
