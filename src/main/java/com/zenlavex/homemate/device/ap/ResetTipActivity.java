/*
 * Shows the reset guide with its title in the navigation bar. The done button opens MainActivity
 * and closes this screen, the bar's left button only closes it, and other clicks go to
 * BaseActivity.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 配网失败后的设备复位指引，看完后回到主界面
 */
public class ResetTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_tip);
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.ap_reset_title));
        findViewById(R.id.resetTipDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resetTipDone) {
            // Finishing after the start takes this guide off the back stack, so going back from
            // the main screen does not land here again.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
