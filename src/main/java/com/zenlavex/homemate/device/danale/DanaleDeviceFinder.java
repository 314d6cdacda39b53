/*
 * Looks up one app device in the Danale account by chaining callbacks. startDeviceSearch stores
 * the device and callback and starts an access-token login. A successful login loads the device
 * list through LiveVideoPresenter, and the list is scanned for an entry whose device id equals the
 * app device's uid. The callback reports either the matching entry or not found.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.account.IDanaleLoginResult;
import com.danale.device.GetDeviceModel;
import com.danale.device.GetDeviceModelImpl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.common.DanaleSdkManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

/**
 * 提供一个公用的丹乐设备查找工具类
 * 封装了登录、获取token、获取设备列表以及查找单个设备的完整流程
 *
 */
public class DanaleDeviceFinder implements IDanaleLoginResult, DanalePlayerListener {

    /**
     * Set by startDeviceSearch and read when the list arrives, so startDeviceSearch must run
     * before any result comes back.
     */
    private Device device;
    private DeviceSearchCallback callback;
    private DanaleLoginBiz loginBiz;
    private GetDeviceModel deviceModel;
    private LiveVideoPresenter deviceListPresenter;

    public interface DeviceSearchCallback {
        void onDeviceFound(com.danale.sdk.platform.entity.device.Device foundDevice);

        void onDeviceNotFound();
    }

    /**
     * The SDK is initialised with the application context before the login helper and the
     * presenter are built. Both of those get this object as their result listener.
     */
    public DanaleDeviceFinder() {
        DanaleSdkManager.getInstance().init(ViHomeApplication.getAppContext());
        loginBiz = new DanaleLoginBiz(this);
        deviceModel = new GetDeviceModelImpl();
        deviceListPresenter = new LiveVideoPresenter(this, deviceModel);
    }

    /**
     * Flow: access-token login, then the device list, then a match on uid. Login, token and list
     * failures reach the callback as not found.
     */
    public void startDeviceSearch(Device device, DeviceSearchCallback callback) {
        this.device = device;
        this.callback = callback;
        loginBiz.getDanaleAccessTokenLogin();
    }

    private void requestDeviceList() {
        AppLogger.getDebugLogger().log(" get danale device list ");
        deviceListPresenter.loadDeviceList();
    }

    @Override
    public void loginDanaleSuccess() {
        requestDeviceList();
    }

    /**
     * Login, token and list failures are reported to the caller as not found.
     */
    @Override
    public void loginDanaleFail(String message) {
        if (callback != null) {
            callback.onDeviceNotFound();
        }
    }

    @Override
    public void getAccessTokenFail() {
        if (callback != null) {
            callback.onDeviceNotFound();
        }
    }

    @Override
    public void getDanaleDeviceList(List<com.danale.sdk.platform.entity.device.Device> deviceList) {
        // The first entry whose id matches wins and ends the scan. An empty list or no match falls
        // through to not found.
        if (CollectionUtil.isNotEmpty(deviceList)) {
            for (int i = 0, size = deviceList.size(); i < size; i++) {
                com.danale.sdk.platform.entity.device.Device d = deviceList.get(i);
                if (d.getDeviceId().equals(device.getUid())) {
                    if (callback != null) {
                        callback.onDeviceFound(deviceList.get(i));
                    }
                    return;
                }
            }
        }
        // A null callback makes every outcome silent.
        if (callback != null) {
            callback.onDeviceNotFound();
        }
    }

    @Override
    public void getDanaleDeviceListFail() {
        if (callback != null) {
            callback.onDeviceNotFound();
        }
    }
}
