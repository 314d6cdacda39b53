/*
 * Hosts one Danale settings fragment, chosen by the intent's "fragment_name" extra, and logs in by
 * access token each time the activity is created.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.aztech.AztechKyla.R;

/**
 * 大拿摄像头设置：按 "fragment_name" 显示设置首页或某一项设置，intent 的参数原样交给该页
 */
public class DanaleSettingActivity extends DanaleNeedLoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_setting);
        // Builds the fragment only on first creation; after a recreation the fragment manager
        // restores the existing page and its state, and adding a new one would replace it.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent().getStringExtra("fragment_name"));
            // Handing over all intent extras lets the chosen page read the device and its current
            // value; the empty Bundle means the fragment always gets arguments, even when the
            // intent carries none.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_danale_setting, fragment).commit();
        }
        // 设置命令需要大拿云登录
        loginByAccessToken();
    }

    /**
     * Compares the name with the simple class names that the settings home page sends; a null or
     * unknown name falls back to the home page.
     */
    private static Fragment createFragment(String name) {
        if (DanalePictureFrameFragment.class.getSimpleName().equals(name)) {
            return new DanalePictureFrameFragment();
        } else if (DanalePictureRotationFragment.class.getSimpleName().equals(name)) {
            return new DanalePictureRotationFragment();
        } else if (DanalePowerFrequencyFragment.class.getSimpleName().equals(name)) {
            return new DanalePowerFrequencyFragment();
        }
        return new DanaleSettingFragment();
    }
}
