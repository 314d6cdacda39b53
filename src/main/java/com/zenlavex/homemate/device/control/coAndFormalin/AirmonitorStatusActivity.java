/*
 * Shows an air monitor's latest readings for the device passed in the intent extra "device". On
 * each resume it checks the stored DeviceStatus: an offline status shows an offline state, and any
 * other status, including none, renders the stored SensorData. The activity stays registered on
 * EventBus from onCreate to onDestroy, so a SensorDataReportEvent for the same uid re-renders the
 * readings on the main thread. The main reading's level sets the icon, the text and a two-colour
 * gradient behind the top layout and status bar. Temperature and humidity fill only their own text
 * pairs.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

public class AirmonitorStatusActivity extends BaseActivity {

    private FrameLayout topLayout;
    private NavigationBar navigationBar;
    private ImageView levelImage;
    private TextView levelText;
    private TextView valueText;

    //上次更新的时间
    private TextView updateTimeText;

    //温度
    private TextView temperatureText;
    private TextView temperatureLevelText;

    //湿度
    private TextView humidityText;
    private TextView humidityLevelText;

    private Device device;
    private SensorDataDao sensorDataManager;
    private RelativeLayout historyLayout;

    private static final int REQUEST_SETTING = 1;

    private Typeface numberTypeface; //数字体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airmonitor_sensor);

        topLayout = (FrameLayout) findViewById(R.id.flTop);
        updateTimeText = (TextView) findViewById(R.id.tvUpdateTime);
        levelImage = (ImageView) findViewById(R.id.ivLevel);
        valueText = (TextView) findViewById(R.id.tvValue);
        levelText = (TextView) findViewById(R.id.tvLevel);

        temperatureText = (TextView) findViewById(R.id.tvTem);
        temperatureLevelText = (TextView) findViewById(R.id.tvTemLevel);
        humidityText = (TextView) findViewById(R.id.tvHum);
        humidityLevelText = (TextView) findViewById(R.id.tvHumLevel);
        historyLayout = (RelativeLayout) findViewById(R.id.historyLayout);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // If the extra is missing, device stays null, onResume skips all rendering and incoming
        // report events are ignored.
        device = (Device) getIntent().getSerializableExtra("device");

        historyLayout.setOnClickListener(this);
        // Registration lasts until onDestroy, so reports arriving while the activity is paused
        // still update its views.
        EventBus.getDefault().register(this);

        // The font is loaded from assets on every onCreate and applied only to the three numeric
        // views.
        numberTypeface = Typeface.createFromAsset(getAssets(), "Oswald-Regular.ttf");

        valueText.setTypeface(numberTypeface);
        temperatureText.setTypeface(numberTypeface);
        humidityText.setTypeface(numberTypeface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorData sensorData;
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
            DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
            // A null status counts as online, so stored data is shown when no status is known.
            if (deviceStatus != null && !deviceStatus.isOnline()) {
                showOfflineState();
            } else {
                // A new DAO is created on each online resume and is kept in the field.
                sensorDataManager = new SensorDataDao();
                sensorData = sensorDataManager.getSensorData(device.getUid());
                showSensorData(sensorData);
            }
        }
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.historyLayout:
                Intent intent = new Intent(this, SensorStatusRecordActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
        }
    }

    public void onEventMainThread(SensorDataReportEvent event) {
        if (event != null && event.getSensorData() != null && device != null) {
            SensorData sensorData = event.getSensorData();
            // Reports for other uids are dropped here, so one shared event stream serves every
            // sensor screen.
            if (sensorData.getUid().equals(device.getUid())) {
                showSensorData(sensorData);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 显示空气质量传感器离线
     */
    private void showOfflineState() {
        // Both halves of the grey gradient are fixed resources, the same pair that showSensorData
        // falls back to.
        int[] colorArray = new int[2];
        colorArray[0] = getResources().getColor(R.color.color_A1A1A1);
        colorArray[1] = getResources().getColor(R.color.color_686868);

        // The status bar takes the top colour of the gradient so it blends with the header.
        int color = colorArray[0];
        try {
            StatusBarUtil.setStatusBarColor(this, color, false);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            topLayout.setBackgroundDrawable(gd);
        } catch (IndexOutOfBoundsException e) {

        }

        levelImage.setImageResource(R.drawable.icon_level_offline);
        levelText.setTextColor(getResources().getColor(R.color.color_68ffffff));
        // Offline state blanks the readings with "--" and clears the level and time texts, but
        // leaves valueText as it was.
        levelText.setText(R.string.scene_linkage_device_offline);
        temperatureLevelText.setText("");
        temperatureText.setText("--");
        humidityLevelText.setText("");
        humidityText.setText("--");
        updateTimeText.setText("");
    }

    /**
     * 显示空气质量传感器在线数据
     */
    private void showSensorData(SensorData sensorData) {
        int[] colorArray = new int[2];
        colorArray[0] = getResources().getColor(R.color.color_A1A1A1);
        colorArray[1] = getResources().getColor(R.color.color_686868);

        // The icon is reset to the offline image first, so it stays offline when there is no data
        // or the main reading has no level.
        levelImage.setImageResource(R.drawable.icon_level_offline);
        // With null data the text fields keep their previous contents while the header drops back
        // to grey.
        if (sensorData != null) {
            updateTimeText.setText(getResources().getString(R.string.update_time, TimeFormatUtil.formatDateTime(sensorData.getTimestamp())));
            SensorLevel sensorLevel = SensorLevelUtil.getSensorLevel(10, sensorData.getPm25());
            // The raw temperature is divided by ten before it is classified, for example 253
            // becomes 25.3f. The readings are looked up as level kinds 10, 3 and 4.
            SensorLevel sensorLevel2 = SensorLevelUtil.getSensorLevel(3, sensorData.getTemperature() / 10f);
            SensorLevel sensorLevel3 = SensorLevelUtil.getSensorLevel(4, sensorData.getHumidity());
            if (sensorLevel != null) {
                String extraDesc = sensorLevel.getExtraDesc();
                // The displayed number is the level's value, not the raw PM2.5 reading.
                valueText.setText("" + sensorLevel.getValue());
                levelText.setTextColor(getResources().getColor(R.color.white));
                // The extra description is appended after a comma only when it is non-empty, for
                // example "desc,extra".
                levelText.setText(sensorLevel.getLevelDesc() + (StringUtil2.isEmpty(extraDesc) ? "" : "," + extraDesc));
                levelImage.setImageResource(sensorLevel.getLevelImgId());
                // The copy keeps the gradient from sharing the level's own array.
                colorArray = sensorLevel.getColorArray().clone();
            }

            if (sensorLevel2 != null) {
                int value = sensorLevel2.getValue();
                String level = sensorLevel2.getLevelDesc();
                // The level's integer value is shown with a degree-Celsius suffix, for example
                // 25℃.
                temperatureText.setText(value + "℃");
                temperatureLevelText.setText(level);
            }

            if (sensorLevel3 != null) {
                int value = sensorLevel3.getValue();
                String level = sensorLevel3.getLevelDesc();
                humidityText.setText(value + "%");
                humidityLevelText.setText(level);
            }
        }
        try {
            // If the level's colour array is empty, indexing it throws an
            // ArrayIndexOutOfBoundsException, which is an IndexOutOfBoundsException. The catch
            // then leaves the status bar and background unchanged.
            StatusBarUtil.setStatusBarColor(this, colorArray[0], false);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            topLayout.setBackgroundDrawable(gd);
        } catch (IndexOutOfBoundsException e) {

        }
    }
}
