/*
 * Device binding reply gathering everything the binding returned. BaseEvent receives uid, cmd,
 * serial and result. The rest stays here exactly as passed, with no null checks: password and
 * model strings, the gateway, device, status, user-gateway binding and camera info objects, and
 * the timing, timing group and frequent mode lists. Each getter returns the stored reference
 * unchanged.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import java.util.List;

/**
 * 设备绑定的结果
 */
public class DeviceBindEvent extends BaseEvent {

    private String password;
    private String model;
    private Gateway gateway;
    private Device device;
    private DeviceStatus status;
    private UserGatewayBind userGatewayBind;
    private CameraInfo cameraInfo;
    private List<Timing> timingList;
    private List<TimingGroup> timingGroupList;
    private List<FrequentlyMode> frequentlyModeList;

    /**
     * Order is uid, password, model, the five objects, then cmd, serial and result, then the three
     * lists, so a call listing cmd first will not compile only where types differ.
     */
    public DeviceBindEvent(String uid, String password, String model, Gateway gateway, Device device, DeviceStatus status, UserGatewayBind userGatewayBind, CameraInfo cameraInfo, int cmd, long serial, int result, List<Timing> timingList, List<TimingGroup> timingGroupList, List<FrequentlyMode> frequentlyModeList) {
        super(cmd, serial, uid, result);
        this.password = password;
        this.model = model;
        this.gateway = gateway;
        this.device = device;
        this.status = status;
        this.userGatewayBind = userGatewayBind;
        this.cameraInfo = cameraInfo;
        this.timingList = timingList;
        this.timingGroupList = timingGroupList;
        this.frequentlyModeList = frequentlyModeList;
    }

    public String getPassword() {
        return password;
    }

    public String getModel() {
        return model;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public List<Timing> getTimingList() {
        return timingList;
    }

    public List<TimingGroup> getTimingGroupList() {
        return timingGroupList;
    }

    public List<FrequentlyMode> getFrequentlyModeList() {
        return frequentlyModeList;
    }
}
