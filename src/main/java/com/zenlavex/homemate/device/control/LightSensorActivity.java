/*
 * Shows a light sensor's current reading on a level bar and hosts a 24-hour chart fragment for the
 * same device. Each time the activity resumes, it sets the title to the device name, draws the
 * cached reading capped at 1000, and swaps in a fresh chart fragment with this activity as its
 * status listener. Status callbacks for this device redraw the bar. setLoading drives a handler
 * that shows the navigation bar's spinner only after a one-second delay and cancels it on hide.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeLevelView;

public class LightSensorActivity extends BaseControlActivity implements View.OnClickListener, Chart24DataFragment.OnStatusChangeListener {

    private static final String TAG = "TemperatureAndHumidityActivity";

    private ThreeLevelView levelBar;
    private NavigationBar navigationBar;
    private DeviceStatusManager statusManager;
    private DeviceStatus deviceStatus;

    private int showProgressMsg = 1;
    private int hideProgressMsg = 2;

    /**
     * Hiding removes any still-pending delayed show before cancelling, so a load that ends within
     * a second never flashes the spinner.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == showProgressMsg) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
            } else if (msg.what == hideProgressMsg) {
                removeMessages(showProgressMsg);
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_sensor);
        statusManager = DeviceStatusManager.getInstance();
        deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        loadViews();
    }

    private void loadViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        levelBar = (ThreeLevelView) findViewById(R.id.levelBar);
    }

    private void refreshContent() {
        if (deviceStatus != null) {
            int value1 = deviceStatus.getValue1();
            // Readings above 1000 are capped before drawing, so 1500 is shown as 1000; values at
            // or below 1000, including negatives, pass through unchanged.
            if (value1 > 1000) {
                value1 = 1000;
            }
            levelBar.setProgress(value1);
        }
        // A new fragment replaces the container's content on every call, so each resume rebuilds
        // the chart rather than reusing the old one.
        Chart24DataFragment fragment = new Chart24DataFragment();
        fragment.setOnStatusChangeListener(this);
        Bundle arguments = new Bundle();
        arguments.putSerializable("device", device);
        arguments.putInt("dataType", 5);
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.chart_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            deviceName = device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);
        }
        refreshContent();
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onStatusChanged(String deviceId, int status, int appliances, int digital1, int digital2, int digital3, int digital4, PayloadData payloadData) {
        // Callbacks that arrive while the activity is closing, before a device is set, or for
        // another device id are ignored.
        if (isFinishingOrDestroyed() || device == null || !device.getDeviceId().equals(deviceId)) {
            return;
        }
        deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        // The bar follows the appliances argument, not the reloaded status's value1, with the same
        // 1000 cap; the reloaded status is then written back through the manager.
        int value1 = appliances;
        if (value1 > 1000) {
            value1 = 1000;
        }
        levelBar.setProgress(value1);
        statusManager.updateDeviceStatus(deviceStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message keeps a delayed show from reaching the navigation bar
        // after destruction.
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadingHandler.sendEmptyMessageDelayed(showProgressMsg, 1000L);
        } else {
            loadingHandler.sendEmptyMessage(hideProgressMsg);
        }
    }
}
