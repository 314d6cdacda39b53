/*
 * Base for camera settings fragments. It resolves the platform device from the "device" argument
 * and lends the host activity's progress dialog.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 大拿设置页的基类：参数 "device"（HomeMate 设备）对应的大拿设备，以及宿主界面的等待框
 */
public class DanaleBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * 大拿设备，其 deviceId 即 HomeMate 设备的 uid；账号下没有该设备时为空
     */
    protected Device device;
    protected com.zenlavex.homemate.bo.Device homeMateDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments or no device, both fields stay null. Otherwise the platform device
        // cache is queried with the HomeMate uid.
        homeMateDevice = args == null ? null : (com.zenlavex.homemate.bo.Device) args.getSerializable("device");
        if (homeMateDevice != null) {
            device = DeviceCache.getInstance().getDevice(homeMateDevice.getUid());
        }
    }

    protected void showProgressDialog() {
        Activity activity = getActivity();
        // When the host is not a DanaleBaseActivity, or the fragment is detached and getActivity
        // returns null, these calls do nothing.
        if (activity instanceof DanaleBaseActivity) {
            ((DanaleBaseActivity) activity).showProgressDialog();
        }
    }

    protected void dismissProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof DanaleBaseActivity) {
            ((DanaleBaseActivity) activity).dismissProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Logs the fragment class name and the clicked view id; subclasses that handle clicks may
        // call it as well.
        AppLogger.getViewLogger().debug("click " + getClass().getSimpleName() + " view " + v.getId());
    }
}
