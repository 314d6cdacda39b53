/*
 * Shows the preparation screen for adding one ZigBee sensor. Intent extras choose the picture, tip
 * text and title, and the product type and scheme go to UrlIntentUtil.handleProductType after the
 * views are built. The next button forwards the same intent to ZigBeeDeviceAddActivity.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.UrlIntentUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ZigBeeSensorDeviceAddActivity extends BaseActivity{
    /** 添加传感器设备 */
    public static final String ADD_SENSOR_DEVICE = "add_sensor_device";
    private NavigationBar navigationBar;
    private ImageView sensorImageView;
    private TextView tipTextView;
    private Button nextButton;
    private String addDeviceScheme;
    private String deviceTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        final Intent intent = getIntent();
        AppProductType productType = (AppProductType) intent.getSerializableExtra("productType");
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // Missing extras become empty strings, so the equals chains in the resource lookups and
        // the title concatenation never meet null.
        if(addDeviceScheme == null){
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if(deviceTypeName == null){
            deviceTypeName = "";
        }
        initViews();
        UrlIntentUtil.handleProductType(this, productType, addDeviceScheme);
    }

    private void initViews() {
        sensorImageView = findViewById(R.id.blueGrayImageView);
        sensorImageView.setImageResource(getSensorImageRes(addDeviceScheme));
        tipTextView = findViewById(R.id.tipTextView1);
        tipTextView.setText(getString(getSensorTipTextRes(addDeviceScheme)));
        navigationBar = findViewById(R.id.navigationBar);
        String title = getString(R.string.add);
        navigationBar.setCenterTitleText(title + deviceTypeName);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setText(R.string.next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Matches the scheme exactly; for example "sensor/hmco" gives pic_co_electrify, while any
     * unlisted scheme, including an empty one, falls back to bg_add_switch.
     */
    private int getSensorImageRes(String addDeviceScheme) {
        return addDeviceScheme.equals("sensor/hmsmoke") ? R.drawable.pic_smoke_electrify : addDeviceScheme.equals("sensor/hmco") ? R.drawable.pic_co_electrify :
                addDeviceScheme.equals("sensor/hmwater") ? R.drawable.pic_water_electrify : addDeviceScheme.equals("sensor/hmtemp") ? R.drawable.pic_temperature_electrify :
                        addDeviceScheme.equals("sensor/hmbutton") ? R.drawable.pic_sos_electrify : R.drawable.bg_add_switch;
    }

    /**
     * Uses the same scheme keys as getSensorImageRes, so picture and tip stay paired, and unknown
     * schemes fall back to the switch tip.
     */
    private int getSensorTipTextRes(String addDeviceScheme) {
        return addDeviceScheme.equals("sensor/hmsmoke") ? R.string.device_add_smoke_sensor_text : addDeviceScheme.equals("sensor/hmco") ? R.string.device_add_co_sensor_text :
                addDeviceScheme.equals("sensor/hmwater") ? R.string.device_add_flooding_detector_text : addDeviceScheme.equals("sensor/hmtemp") ? R.string.device_add_temperature_and_humidity_probe_text :
                        addDeviceScheme.equals("sensor/hmbutton") ? R.string.device_add_sos_sensor_text : R.string.device_add_switch_text;
    }

    @Override
    public void onClick(View v) {
        // Reuses the launching intent with all its extras and changes only the target class, so
        // the next screen receives the same productType, scheme and name.
        Intent intent = getIntent();
        intent.setClass(this, ZigBeeDeviceAddActivity.class);
        startActivity(intent);
        // This screen is not finished; it stays open and is recorded in ActivityStackManager under
        // ADD_SENSOR_DEVICE.
        ActivityStackManager.getInstance().addActivity(ADD_SENSOR_DEVICE, this);
    }
}
