/*
 * Declares the home screen's view and presenter contract: the view takes device lists, a status
 * map, tips, property updates and per-position refresh and loading calls, while the presenter adds
 * only onStart to BasePresenter.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.base.BasePresenter;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;

import java.util.List;
import java.util.Map;

public interface HomeContract {
    interface View2 {
        void onDeviceControl(Device device);

        void openDevice(Device device);

        void onRefresh();

        /**
         * Passes two device lists together with a DeviceStatus map keyed by String, and isRefresh
         * marks whether the call comes from a refresh.
         */
        void setDevices(List<Device> deviceList, List<Device> samDeviceList, Map<String, DeviceStatus> deviceStatusMap, boolean isRefresh);

        void refreshAll();

        void showTip(String msg);

        void showDeviceProperties(String action, String serial, List<DevicePropertyStatus> properties);

        void refreshItem(int position);

        void setLoadingVisibility(int position);

        void handleRemovedDevice(Device device, boolean isOnline);

    }

    interface Presenter extends BasePresenter {

        void onStart();

    }
}
