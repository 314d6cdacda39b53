/*
 * Base for the music page fragments: keeps the device from the "device" argument and the host
 * activity for subclasses.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;

/**
 * MixPad 音乐页的基类：参数 "device" 中的设备和宿主 HMMusicActivity
 */
public class BaseMusicFragment extends Fragment {
    protected Device device;
    protected Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, device stays null.
        if (getArguments() != null) {
            device = (Device) getArguments().getSerializable("device");
        }
    }

    /**
     * Returns null when the host is not HMMusicActivity, so callers must check before use.
     */
    protected HMMusicActivity getMusicActivity() {
        return getActivity() instanceof HMMusicActivity ? (HMMusicActivity) getActivity() : null;
    }
}
