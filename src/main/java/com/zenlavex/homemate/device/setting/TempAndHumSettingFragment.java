/*
 * Shows the settings screen for a temperature-and-humidity sensor, reading the device and a
 * first-edit flag from the fragment arguments in onCreate. onCreateView hides the unit row when
 * the stored device type is 23 and hides the FAQ row during first edit. onViewCreated then wires
 * both rows' clicks, and onResume refreshes the unit row's text. The unit row opens
 * TemperatureUnitSetActivity, and the FAQ row opens SensorFAQActivity carrying the same device.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.control.TemperatureUnitSetActivity;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.helper.TemperatureUnitFormatter;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.CustomItemView;

/**
 * 温湿度传感器的设置
 */
public class TempAndHumSettingFragment extends BaseFragment {

    private Device device;
    private CustomItemView faqView;
    private boolean firstEditDevice;
    private CustomItemView unitView;
    /**
     * Stays 0 when no device was passed, so in that case the unit row is shown.
     */
    private int deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // that holds these keys.
        device = (Device) getArguments().getSerializable("device");
        firstEditDevice = getArguments().getBoolean("first_edit_device", false);
        if (device != null) {
            deviceType = device.getDeviceType();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temp_hum_setting, container, false);
        faqView = (CustomItemView) view.findViewById(R.id.faq);
        unitView = (CustomItemView) view.findViewById(R.id.unitView);
        // 设备类型23不显示温度单位设置
        if (deviceType == 23) {
            unitView.setVisibility(View.GONE);
        } else {
            unitView.setVisibility(View.VISIBLE);
        }
        int visibility = firstEditDevice ? View.GONE : View.VISIBLE;
        faqView.setVisibility(visibility);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached only after onCreateView has assigned both view fields, so the
        // fields are non-null at this point.
        setClickListeners();
    }


    /**
     * 设置Item监听器
     */
    private void setClickListeners() {
        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.navigate(getActivity(), TemperatureUnitSetActivity.class);
            }
        });
        faqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SensorFAQActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not once in onCreateView, so the right-hand text is set again each
        // time the screen returns, for example after TemperatureUnitSetActivity closes. The text
        // is the unit string resource passed through TemperatureUnitFormatter.
        unitView.setRightText(TemperatureUnitFormatter.format(context.getString(R.string.conditioner_temperature_unit)));
    }

}
