/*
 * Base class for the light control fragments. It reads the device from the arguments, adds a power
 * button to the top of the view, and sends power, dimming and colour-temperature commands through
 * DeviceControlApi with itself as the result callback. It calls the subclass's loadStatus again
 * after every control result and after every PropertyReportEvent for this device. It stays
 * registered on the default EventBus from onCreate until onDestroy.
 */
package com.zenlavex.homemate.device.light;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 灯控制页的基类：参数 "device" 为要控制的灯，页面顶部加一个开关；value1 为 0 表示开。
 * 子类在 loadStatus 中显示设备状态，收到该设备的上报或控制结果后会再次调用。
 */
public abstract class BaseLightFragment extends Fragment implements View.OnClickListener, ControlResultCallback {
    protected Device device;
    protected String deviceId;
    /**
     * Source of stored device status that subclasses read in loadStatus.
     */
    protected DeviceStatusManager deviceStatusDao;
    /**
     * Created by bindViews, and null until bindViews runs with a ViewGroup.
     */
    protected TextView powerButton;
    /**
     * Last known power value, where 0 means on. It starts at 1, so a click before any status
     * arrives sends turnOn.
     */
    private int switchValue = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceStatusDao = DeviceStatusManager.getInstance();
        if (getArguments() != null) {
            device = (Device) getArguments().getSerializable("device");
        }
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // Registers only once, because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 在页面顶部加入开关
     */
    protected void bindViews(View mainView) {
        // The null check keeps repeat calls from adding a second button; index 0 puts it above the
        // subclass's content.
        if (mainView instanceof ViewGroup && powerButton == null) {
            powerButton = new TextView(getActivity());
            // 16dp converted to pixels, the same padding the subclasses use.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            powerButton.setPadding(padding, padding, padding, padding);
            powerButton.setGravity(Gravity.CENTER);
            powerButton.setOnClickListener(this);
            ((ViewGroup) mainView).addView(powerButton, 0);
        }
    }

    /**
     * 读取并显示设备状态
     */
    protected abstract void loadStatus();

    /**
     * 开关状态变化，value1 为 0 表示开
     */
    protected void onSwitchChanged(int value1) {
        switchValue = value1;
        if (powerButton != null) {
            // The label shows the action a tap will take: the "off" text while the light is on
            // (0), and the "open" text otherwise.
            powerButton.setText(getString(value1 == 0 ? R.string.action_off : R.string.action_open));
        }
    }

    /**
     * 色温灯的亮度和色温（mired）控制，只发送用户的操作
     */
    protected void controlLight(int brightness, int colorTemperature, boolean fromUser) {
        if (fromUser && device != null) {
            // Only user moves are sent; brightness goes in both the third and the fifth argument.
            DeviceControlApi.setColorTempLight(device.getUid(), deviceId, brightness, colorTemperature, brightness, true, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == powerButton && device != null) {
            // Toggles from the last known state: on (0) sends turnOff, any other value sends
            // turnOn.
            if (switchValue == 0) {
                DeviceControlApi.turnOff(device.getUid(), deviceId, 0, this);
            } else {
                DeviceControlApi.turnOn(device.getUid(), deviceId, 0, this);
            }
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A result can arrive after the fragment has been detached; reading status or showing a
        // toast then would use a missing activity.
        if (!isAdded()) {
            return;
        }
        if (event != null && event.getResult() != 0) {
            ToastUtil.showErrorToast(event.getResult());
        }
        // Status is reloaded even on failure, so the controls go back to the stored state.
        loadStatus();
    }

    /**
     * Called by EventBus on the main thread; only reports for this fragment's deviceId trigger a
     * reload.
     */
    public void onEventMainThread(PropertyReportEvent event) {
        if (isAdded() && deviceId != null && deviceId.equals(event.getDeviceId())) {
            loadStatus();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 灯的滑条：松手时先调用 onTrackingStopped，再以用户操作调用 onProgressChanged。
     * 默认按进度调亮度。
     */
    public class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Moves during a drag send nothing; a command goes out only when the finger is lifted.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onTrackingStopped(seekBar);
            // Sends one command per drag, with the final progress, after onTrackingStopped has
            // updated the view.
            onProgressChanged(seekBar.getProgress(), true);
        }

        /**
         * 松手时的处理，如更新界面
         */
        public void onTrackingStopped(SeekBar seekBar) {
        }

        /**
         * Default action: dim the light to the progress value, with this fragment as the result
         * callback.
         */
        public void onProgressChanged(int progress, boolean fromUser) {
            if (fromUser && device != null) {
                DeviceControlApi.dimLight(device.getUid(), deviceId, progress, true, BaseLightFragment.this);
            }
        }
    }
}
