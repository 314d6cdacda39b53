/*
 * Shows a camera's mains power frequency as a 50 Hz or 60 Hz choice and changes it through a
 * PowerFreqPresenter, which reports back through the PowerFreqResult callbacks this fragment
 * implements. The current value arrives as a serialized PowerFrequency argument and is checked
 * before the listener is attached, so the initial check sends nothing. A change shows a progress
 * dialog and asks the presenter to apply it. On success the new value is returned to the hosting
 * activity; on failure the earlier selection is restored.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aztech.AztechKyla.R;
import com.danale.sdk.device.constant.PowerFrequency;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqModelImpl;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqPresenter;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqPresenterImpl;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqResult;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Description:   大乐摄像头的电源频率设置fragment
 */

public class DanalePowerFrequencyFragment extends DanaleBaseFragment implements RadioGroup.OnCheckedChangeListener
        ,PowerFreqResult{
    /**
     * Value received in the arguments. It is never updated here, so every failed change reverts to
     * it.
     */
    private PowerFrequency powerFrequency;
    private RadioGroup frequencyGroup;
    private RadioButton hz50Button;
    private RadioButton hz60Button;
    private PowerFreqPresenter powerFreqPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danale_power_frequency,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frequencyGroup = (RadioGroup) view.findViewById(R.id.rg_power_frequency);
        hz50Button = (RadioButton) view.findViewById(R.id.rb_power_frequency_50);
        hz60Button = (RadioButton) view.findViewById(R.id.rb_power_frequency_60);
        initDrawables();
        powerFreqPresenter = new PowerFreqPresenterImpl(new PowerFreqModelImpl(),this);
        // The same key is used for the result extra in onSetPowerfreqSucc. Any non-null value
        // other than _50HZ checks the 60 Hz button.
        powerFrequency = (PowerFrequency) getArguments().getSerializable("danale_alarminfo_key");
        if (powerFrequency != null) {
            if (powerFrequency == PowerFrequency._50HZ) {
                hz50Button.setChecked(true);
            } else {
                hz60Button.setChecked(true);
            }
        }
        frequencyGroup.setOnCheckedChangeListener(this); //设置监听
    }

    private void initDrawables() {
        StateListDrawable hz50Drawable = ThemeManager.getInstance().applyThemeColor(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable hz60Drawable = ThemeManager.getInstance().applyThemeColor(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        hz50Button.setCompoundDrawablesWithIntrinsicBounds(null, null, hz50Drawable, null);
        hz60Button.setCompoundDrawablesWithIntrinsicBounds(null, null, hz60Drawable, null);
    }


    /**
     * 设置电源频率
     * @param powerFrequency 电源频率
     */
    private void setPowerFrequency(PowerFrequency powerFrequency){
        powerFreqPresenter.setPowerFreq(device.getDeviceId(), powerFrequency);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The dialog stays up until the presenter calls showError or onSetPowerfreqSucc.
        showProgressDialog();
        switch (checkedId) {
            case R.id.rb_power_frequency_50://50Hz频率
                setPowerFrequency(PowerFrequency._50HZ);
                break;
            case R.id.rb_power_frequency_60://60Hz频率
                setPowerFrequency(PowerFrequency._60HZ);
                break;
        }
    }

    @Override
    public void showError(String errorMsg) {
        if (getActivity() == null) {
            return;
        }
        dismissProgressDialog();
        // The listener is detached while the selection is reverted, so the programmatic check or
        // clearCheck does not start another set request. For example, if 50 Hz was received and 60
        // Hz chosen, a failure re-checks 50 Hz; with no received value, the group is cleared.
        frequencyGroup.setOnCheckedChangeListener(null);
        if (powerFrequency == PowerFrequency._50HZ) {
            hz50Button.setChecked(true);
        } else if (powerFrequency != null) {
            hz60Button.setChecked(true);
        } else {
            frequencyGroup.clearCheck();
        }
        frequencyGroup.setOnCheckedChangeListener(this);
        ToastUtil.showToast(R.string.set_fail);
    }

    @Override
    public void onSetPowerfreqSucc(PowerFrequency powerFrequency) {
        if (getActivity() == null) {
            return;
        }
        dismissProgressDialog();
        Intent intent = new Intent();
        intent.putExtra("danale_alarminfo_key", powerFrequency);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    /**
     * Left empty, because this screen reads the current value from its arguments.
     */
    @Override
    public void onGetPowerFreq(PowerFrequency powerFreq) {

    }
}
