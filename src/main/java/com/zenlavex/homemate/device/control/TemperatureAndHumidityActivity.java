/*
 * Shows a temperature or humidity sensor's current reading above a 24-hour chart fragment. The
 * reading comes from the cached device status on resume and from the fragment's status callback
 * afterwards. Device type 23 selects humidity (value2 with a percent sign); any other type selects
 * temperature (value1 with a unit symbol). The right bar button opens the generic device settings
 * screen.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.helper.TemperatureUnitFormatter;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 温度传感器（类型 22，value1）和湿度传感器（类型 23，value2）：当前读数和最近 24 小时的曲线
 */
public class TemperatureAndHumidityActivity extends BaseControlActivity implements Chart24DataFragment.OnStatusChangeListener {
    private NavigationBar navigationBar;
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_humidity);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        valueText = (TextView) findViewById(R.id.sensorValueText);
        if (device == null) {
            finish();
            return;
        }
        // The fragment is created only on first launch. After recreation the fragment manager
        // restores the one already in the container.
        if (savedInstanceState == null) {
            Chart24DataFragment fragment = new Chart24DataFragment();
            fragment.setOnStatusChangeListener(this);
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            // The chart fragment receives dataType 4 for humidity and 3 for any other sensor.
            args.putInt("dataType", isHumidity() ? 4 : 3);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.chart_container, fragment).commit();
        }
    }

    private boolean isHumidity() {
        return device.getDeviceType() == 23;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(deviceName);
            DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
            if (status != null) {
                showValue(status.getValue1(), status.getValue2());
            }
        }
    }

    private void showValue(int value1, int value2) {
        if (isHumidity()) {
            // Humidity uses only value2, formatted by NumberUtil, and returns early so no
            // temperature unit is applied.
            valueText.setText(NumberUtil.formatValue(value2) + "%");
            return;
        }
        String celsius = getString(R.string.conditioner_temperature_unit);
        String text = NumberUtil.formatValue(value1);
        // When TemperatureUnitFormatter does not report Celsius, the formatted value is passed
        // through NumberUtil.roundTemperature before the unit symbol is appended.
        if (!TemperatureUnitFormatter.isCelsius(celsius, celsius)) {
            text = NumberUtil.roundTemperature(text);
        }
        valueText.setText(text + TemperatureUnitFormatter.getUnitSymbol(celsius));
    }

    @Override
    public void onStatusChanged(String deviceId, int status, int appliances, int digital1, int digital2, int digital3,
                                int digital4, PayloadData payloadData) {
        if (!isFinishingOrDestroyed()) {
            // The callback's appliances and digital1 values play the roles of value1 and value2.
            // Updates are ignored once the screen is finishing or destroyed.
            showValue(appliances, digital1);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
