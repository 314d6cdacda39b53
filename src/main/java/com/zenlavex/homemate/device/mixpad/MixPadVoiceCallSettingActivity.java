/*
 * Keeps two voice call switches per device in a private preferences file on the phone. Each switch
 * is loaded from its own key and written back as soon as it changes.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * MixPad 语音通话设置：是否接听来电、是否允许其他房间的 MixPad 呼叫，按设备保存在手机上
 */
public class MixPadVoiceCallSettingActivity extends BaseActivity {
    private static final String PREFS = "mixpad_voice_call";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_voice_call_setting);
        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_voice_call_device)).setText(device.getDeviceName());
        final SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Keys are the device id plus a suffix, e.g. id d1 gives d1/answer and d1/intercom, so
        // each device keeps its own pair.
        bind((Switch) findViewById(R.id.sw_voice_call_answer), prefs, device.getDeviceId() + "/answer");
        bind((Switch) findViewById(R.id.sw_voice_call_intercom), prefs, device.getDeviceId() + "/intercom");
    }

    private static void bind(Switch view, final SharedPreferences prefs, final String key) {
        // A key never saved reads as true, so both options start on; apply writes each change in
        // the background.
        view.setChecked(prefs.getBoolean(key, true));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
