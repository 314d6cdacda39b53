/*
 * Shows a dialog for switching one floor-heating device on or off and picking its target
 * temperature from 10 to 30. onCreateDialog builds the views, creates a ControlCallback and
 * registers the fragment with DeviceStatusReporter; onDismiss unregisters it. Commands go out
 * through the controller, and the screen is redrawn from the stored DeviceStatus on resume and on
 * each status report for this deviceId. The controlPending flag is shared between sending and
 * redrawing: it is set when a command leaves and cleared when its result comes back, and while it
 * is set a redraw leaves the temperature picker where the user put it.
 */
package com.zenlavex.homemate.device.home.fastcontrol.floorheat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.listener.DeviceControlCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.DeviceStatusReporter;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.FloorHeatStatusUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

public class FloorHeatFastControlFragment extends BaseFastControlFragment implements DeviceControlCallback, HorizontalView.OnItemSelectListener{
    private HorizontalView tempPicker;
    private TextView temperatureText;
    private ImageView timingIcon;
    private ImageView settingIcon;
    private XinFengButton onOffButton;
    /**
     * Filled by buildTemperatureOptions with "10" through "30" (21 entries), so an entry's index
     * is always its temperature minus 10.
     */
    private List<String> temperatureOptions = new ArrayList<>();

    private ControlCallback controller;
    /**
     * True from sending an on, off or temperature command until onControlDeviceResult runs; it
     * stops updateStatus from moving the picker back to the old stored temperature while a change
     * is in flight.
     */
    private boolean controlPending;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_floor_heat_fast_control, null);
        initViews(view);
        createController();
        // The listener registered here is removed in onDismiss, so every dialog that is created
        // must also be dismissed.
        DeviceStatusReporter.getInstance(ViHomeApplication.getAppContext()).addListener(this);
        return createDialog(view);
    }

    private void initViews(View view) {
        tempPicker = (HorizontalView) view.findViewById(R.id.pickViewTemp);
        onOffButton = (XinFengButton) view.findViewById(R.id.btnOnOff);
        deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
        temperatureText = (TextView) view.findViewById(R.id.tv_temp);
        timingIcon = (ImageView) view.findViewById(R.id.iv_timing);
        settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
        view.findViewById(R.id.ivMore).setVisibility(View.GONE);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        timingIcon.setOnClickListener(this);
        onOffButton.setOnClickListener(this);

        DeviceStatus deviceStatus = DeviceStatusManager.getInstance().selectByDeviceId(deviceId);
        tempPicker.setDataLimit(2, 2, 5);
        tempPicker.setTextWidth(SystemInfoUtil.dpToPxInt(KernelContext.getApplicationContext(), 60f));
        tempPicker.setVoice(true, 4);
        // The option list must be built before indexOf runs. The stored temperature is matched as
        // text, so 22 selects index 12; a value outside 10–30 gives -1.
        tempPicker.setData(buildTemperatureOptions(), temperatureOptions.indexOf(FloorHeatStatusUtil.getTemperature(deviceStatus)+""));
        tempPicker.setOnItemSelectListener(this);
    }

    private List<String> buildTemperatureOptions() {
        // The list is cleared before refilling so that repeated calls never hold duplicate
        // entries.
        if (temperatureOptions != null) {
            temperatureOptions.clear();
            for (int i=10; i<=30; i++) {
                temperatureOptions.add(i+"");
            }
            return temperatureOptions;
        } else {
            return null;
        }
    }

    public void createController() {
        controller = new ControlCallback(getActivity()) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                // The flag is cleared on both success and failure, so the next status report can
                // move the picker again.
                controlPending = false;
                // Any nonzero result is shown as an error toast, and nothing is retried.
                if (result != 0) {
                    ToastUtil.showError(result);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        updateControls();
    }

    private void updateControls() {
        // The settings icon is only ever hidden here and never shown again, so a member without
        // manage permission never sees it.
        if (!FamilyManager2.hasManagePermission()) {
            settingIcon.setVisibility(View.GONE);
        }
        updateStatus();
    }

    private void updateStatus() {
        // With no device the dialog closes, but the code below still runs if deviceId is set.
        if (device != null) {
            deviceNameText.setText(device.getDeviceName());
        } else {
            ToastUtil.show(R.string.DATA_NOT_EXIST);
            dismissAllowingStateLoss();
        }

        if (!StringUtil2.isEmpty(deviceId)) {
            DeviceStatus deviceStatus = DeviceStatusManager.getInstance().selectByDeviceId(deviceId);
            if (deviceStatus != null) {
                // work state 8 means the floor heating is on
                boolean isOn = FloorHeatStatusUtil.getWorkState(deviceStatus) == 8;
                temperatureText.setText(String.format(getString(R.string.floorheat_temp), FloorHeatStatusUtil.getDisplayTemperature(deviceStatus)+""));
                AppLogger.common().debug("current tem="+FloorHeatStatusUtil.getTemperature(deviceStatus));
                if (!controlPending) {
                    // Maps the temperature to a picker index by subtracting 10: a stored 22 gives
                    // index 12, which is "22". This is skipped while a command is pending so the
                    // user's pick is not overwritten.
                    tempPicker.setIndexSelect(FloorHeatStatusUtil.getTemperature(deviceStatus)-10);
                }
                // While the heating is off, the picker is disabled and the text turns gray.
                tempPicker.setEnable(isOn);
                onOffButton.setSelected(isOn);
                temperatureText.setTextColor(ContextCompat.getColor(getActivity(), isOn ? R.color.black : R.color.gray_white));
            } else {
                // With no stored status, index 15 selects "25" and the text reads unknown. The
                // enabled state and the on/off button are left as they were.
                tempPicker.setIndexSelect(15);
                temperatureText.setText(getString(R.string.unknown));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                super.onClick(v);
                break;
            case R.id.iv_timing:
                Intent timerIntent = new Intent();
                timerIntent.putExtra("device", device);
                timerIntent.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(timerIntent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_setting:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.btnOnOff:
                // Every command sent from this dialog is tagged with event source 4 on the shared
                // ControlManager before it goes out.
                ControlManager.getInstance().setEventSource(4);
                if (controller != null && device != null) {
                    DeviceStatus deviceStatus = DeviceStatusManager.getInstance().selectByDevice(device);
                    if (deviceStatus != null) {
                        controlPending = true;
                        // The button toggles from the stored state: work state 8 sends off, and
                        // any other state sends on.
                        if (FloorHeatStatusUtil.getWorkState(deviceStatus) == 8) {
                            controller.off(device.getUid(), device.getDeviceId());
                        } else {
                            controller.on(device.getUid(), device.getDeviceId());
                        }
                    } else {
                        // With no stored status the command is always off, and controlPending is
                        // not set for it.
                        controller.off(device.getUid(), device.getDeviceId());
                    }
                }
                break;
            default:
                dismissAllowingStateLoss();
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onDeviceStatusReport(Device reportedDevice, DeviceStatus status, PayloadData data) {
        // Reports for other devices are ignored. A matching report re-reads status from
        // DeviceStatusManager and does not use the passed status.
        if (reportedDevice != null && reportedDevice.getDeviceId().equals(deviceId)) {
            updateStatus();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DeviceStatusReporter.getInstance(ViHomeApplication.getAppContext()).removeListener(this);
    }

    @Override
    public void onItemSelect(int position) {
        try{
            // Positions outside 0 to 20 are ignored. An entry that fails to parse throws
            // NumberFormatException, which is an IllegalArgumentException, so it is logged here.
            if (position < temperatureOptions.size() && position >= 0){
                String tem = temperatureOptions.get(position);
                int temp =Integer.parseInt(tem);
                AppLogger.common().debug("set tem="+tem);
                // The flag is set before sending so that a status report arriving before the
                // result cannot move the picker back.
                controlPending = true;
                controller.setFloorHeatTemp(device.getUid(),device.getDeviceId(), temp);
            }
        }catch (IllegalArgumentException e){
            AppLogger.exception().record(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the controller to RequestCanceller.stopRequests when the fragment is destroyed.
        RequestCanceller.stopRequests(controller);
    }
}
