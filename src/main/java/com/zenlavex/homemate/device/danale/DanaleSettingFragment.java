/*
 * Settings home page for a Danale camera. It shows the frame level, picture rotation and power
 * frequency that DanaleSharePreference holds under the device uid, and each entry opens
 * DanaleSettingActivity with the matching page. Rotation and frequency choices come back through
 * onActivityResult, are saved here, and the labels are redrawn. The frame page saves its own
 * value, so only a redraw follows. The general entry opens BaseDeviceSettingActivity and waits for
 * no result.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.danale.sdk.device.constant.PowerFrequency;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

/**
 * 大拿摄像头设置首页：画面帧率、图像翻转、电源频率，以及设备的通用设置
 */
public class DanaleSettingFragment extends DanaleBaseFragment {
    private TextView frameView;
    private TextView rotationView;
    private TextView frequencyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danale_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frameView = (TextView) view.findViewById(R.id.tv_setting_picture_frame);
        rotationView = (TextView) view.findViewById(R.id.tv_setting_picture_rotation);
        frequencyView = (TextView) view.findViewById(R.id.tv_setting_power_frequency);
        frameView.setOnClickListener(this);
        rotationView.setOnClickListener(this);
        frequencyView.setOnClickListener(this);
        view.findViewById(R.id.tv_setting_general).setOnClickListener(this);
        showValues();
    }

    /**
     * Uses an empty uid when no device was passed, so preference reads and writes still get a
     * non-null key.
     */
    private String uid() {
        return homeMateDevice != null ? homeMateDevice.getUid() : "";
    }

    /**
     * Shows the positive-position label when no rotation has been saved for this uid.
     */
    private String rotationLabel() {
        String label = DanaleSharePreference.getPictureRotation(getActivity(), uid());
        return label != null ? label : getString(R.string.positive_position);
    }

    private void showValues() {
        int frame = DanaleSharePreference.getPictureFrame(getActivity(), uid());
        // Up to 30 is low, 31 to 60 is middle, and above 60 is high; for example, 45 shows middle.
        int level = frame <= 30 ? R.string.danale_level_low : frame <= 60 ? R.string.danale_level_middle : R.string.danale_level_high;
        frameView.setText(getString(R.string.picture_frame) + ": " + getString(level));
        rotationView.setText(getString(R.string.danale_picture_rotation) + ": " + rotationLabel());
        PowerFrequency frequency = DanaleSharePreference.getPowerFrequency(getActivity(), uid());
        // Any value other than _50HZ, including null, is shown as 60Hz.
        frequencyView.setText(getString(R.string.danale_power_frequency) + ": " + (frequency == PowerFrequency._50HZ ? "50Hz" : "60Hz"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent(getActivity(), DanaleSettingActivity.class);
        intent.putExtra("device", homeMateDevice);
        int requestCode;
        if (v.getId() == R.id.tv_setting_picture_frame) {
            intent.putExtra("fragment_name", DanalePictureFrameFragment.class.getSimpleName());
            // The current frame is sent as a string, not as an int.
            intent.putExtra("picture_frame_key", String.valueOf(DanaleSharePreference.getPictureFrame(getActivity(), uid())));
            requestCode = DanaleConstants.REQUEST_CODE_18;
        } else if (v.getId() == R.id.tv_setting_picture_rotation) {
            intent.putExtra("fragment_name", DanalePictureRotationFragment.class.getSimpleName());
            intent.putExtra("picture_rotation_key", rotationLabel());
            requestCode = DanaleConstants.REQUEST_CODE_19;
        } else if (v.getId() == R.id.tv_setting_power_frequency) {
            intent.putExtra("fragment_name", DanalePowerFrequencyFragment.class.getSimpleName());
            // Sends the PowerFrequency enum as a Serializable extra; the result comes back under
            // the same key.
            intent.putExtra("danale_alarminfo_key", DanaleSharePreference.getPowerFrequency(getActivity(), uid()));
            requestCode = DanaleConstants.REQUEST_CODE_20;
        } else {
            // General settings need no result, so they start directly and the method returns
            // before startActivityForResult.
            Intent general = new Intent(getActivity(), BaseDeviceSettingActivity.class);
            general.putExtra("device", homeMateDevice);
            startActivity(general);
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results, results without data and a detached fragment, because saving
        // needs the activity as its context.
        if (resultCode != Activity.RESULT_OK || data == null || getActivity() == null) {
            return;
        }
        // 帧率由设置页自己保存
        if (requestCode == DanaleConstants.REQUEST_CODE_19) {
            DanaleSharePreference.setPictureRotation(getActivity(), uid(), data.getStringExtra("picture_rotation_key"));
        } else if (requestCode == DanaleConstants.REQUEST_CODE_20) {
            PowerFrequency frequency = (PowerFrequency) data.getSerializableExtra("danale_alarminfo_key");
            // A missing frequency leaves the stored value unchanged.
            if (frequency != null) {
                DanaleSharePreference.setPowerFrequency(getActivity(), uid(), frequency);
            }
        }
        // Redraws after every OK result, which is how a frame value saved by its own page shows up
        // here.
        showValues();
    }
}
