package com.zenlavex.homemate.device.clotheshorse;

import com.zenlavex.homemate.common.BaseActivity;

public class ClotheShorseActivity extends BaseActivity {
}
