/*
 * Shows the welcome screen. Tapping the start view opens the screen chosen by
 * LaunchActivity.entryIntent and closes this one.
 */
package com.zenlavex.homemate.common.launch;

import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 欢迎页：点击开始后进入应用（主界面或登录页）
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_start) {
            startActivity(LaunchActivity.entryIntent(this, GuideActivity.class.getSimpleName()));
            // finish removes the guide, so Back from the next screen does not return to it.
            finish();
        } else {
            // Clicks on views other than guide_start fall through to BaseActivity's handler.
            super.onClick(v);
        }
    }
}
