/*
 * Opens the air-conditioner control panel in action-editing mode instead of live control.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import android.os.Bundle;

import com.zenlavex.homemate.device.control.AcPanelActivity;

/**
 * 空调面板的动作：面板以编辑动作的方式打开，返回时在 "action" 中带回设置的状态
 */
public class ActionAcPanelActivity extends AcPanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is set before super.onCreate so the panel reads it during its own creation.
        getIntent().putExtra("is_action", true);
        super.onCreate(savedInstanceState);
    }
}
