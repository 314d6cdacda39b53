/*
 * Hosts one diagnosis fragment, choosing the Wi-Fi one when the intent has a "diagnosisBean" extra
 * and the ZigBee one otherwise.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Fragment;
import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * 设备不在线诊断：带 "diagnosisBean" 时为 wifi 设备诊断页，否则为主机不在线诊断页，intent 的参数原样交给该页
 */
public class DeviceDiagnosisActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_diagnosis);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and replacing again would rebuild it.
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().hasExtra("diagnosisBean") ? new WifiDiagnosisFragment() : new ZigbeeDiagnosisFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(R.id.fl_diagnosis, fragment).commit();
        }
    }
}
