/*
 * Shows a carbon monoxide or formaldehyde detector's concentration and level, with links to
 * alarm-level settings and alarm records. Data comes from SensorDataDao on resume and from
 * SensorDataReportEvent pushes for the same uid afterwards. Both sources feed showSensorData,
 * which picks the CO reading for device type 66 (HCHO otherwise) and asks SensorLevelUtil for the
 * level. An active alarm replaces the level text.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.util.SensorLevelUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 一氧化碳（类型 66）和甲醛（类型 65）探测器：当前浓度和等级，报警时提示，可进入报警等级设置和记录
 */
public class CoFormalinStatusActivity extends BaseControlActivity {
    private NavigationBar navigationBar;
    private TextView valueText;
    private TextView levelText;
    private ImageView levelImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_formalin_status);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        valueText = (TextView) findViewById(R.id.coFormalinValue);
        levelText = (TextView) findViewById(R.id.coFormalinLevel);
        levelImage = (ImageView) findViewById(R.id.coFormalinLevelImage);
        // Both buttons are handled by onClick below, which opens the matching screen or defers to
        // the base class.
        findViewById(R.id.coFormalinArmSet).setOnClickListener(this);
        findViewById(R.id.coFormalinRecords).setOnClickListener(this);
        if (device == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(deviceName);
            // The sensor data is looked up by the device uid, the same key report events are
            // matched on.
            showSensorData(new SensorDataDao().getSensorData(uid));
        }
    }

    private boolean isCo() {
        return device.getDeviceType() == 66;
    }

    private void showSensorData(SensorData data) {
        // With no stored data, placeholder text is shown and the level image keeps whatever it
        // showed before.
        if (data == null) {
            valueText.setText("--");
            levelText.setText("");
            return;
        }
        int value = isCo() ? data.getCoConcentration() : data.getHchoConcentration();
        // The level may be null. In that case, without an alarm, the level text and image are both
        // left unchanged.
        SensorLevel level = SensorLevelUtil.getSensorLevel(isCo() ? SensorLevelUtil.KIND_CO : SensorLevelUtil.KIND_HCHO, value);
        valueText.setText(String.valueOf(value));
        // Any non-zero alarm status shows the alarm string in place of the level description, but
        // the level image is still updated.
        if (data.getAlarmStatus() != 0) {
            levelText.setText(R.string.sensor_dialog_alarm);
        } else if (level != null) {
            String extra = level.getExtraDesc();
            // The extra description is appended after a comma only when it is non-empty. Otherwise
            // the plain level description is shown.
            levelText.setText(level.getLevelDesc() + (StringUtil2.isEmpty(extra) ? "" : "," + extra));
        }
        if (level != null && level.getLevelImgId() != 0) {
            levelImage.setImageResource(level.getLevelImgId());
        }
    }

    public void onEventMainThread(SensorDataReportEvent event) {
        SensorData data = event.getSensorData();
        // Reports for other uids are dropped. The device check also covers a screen that onCreate
        // closed for lack of a device.
        if (data != null && device != null && uid.equals(data.getUid())) {
            showSensorData(data);
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> target = null;
        if (v.getId() == R.id.coFormalinArmSet) {
            target = CoFormalinSensorArmSetActivity.class;
        } else if (v.getId() == R.id.coFormalinRecords) {
            target = SensorStatusRecordActivity.class;
        }
        if (target != null) {
            Intent intent = new Intent(this, target);
            intent.putExtra("device", device);
            // Both target screens receive the device and its type as extras.
            intent.putExtra("deviceType", device.getDeviceType());
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
