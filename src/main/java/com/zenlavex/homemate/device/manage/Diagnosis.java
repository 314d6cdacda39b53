/*
 * Serializable holder for a diagnosis target so it can travel in an intent extra; the setters
 * accept any combination, and nothing ties the type value to which of device or userGatewayBind is
 * filled.
 */
package com.zenlavex.homemate.device.manage;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.io.Serializable;

/**
 * 设备不在线诊断的参数：类型 1 诊断 wifi 设备 device，类型 2 诊断主机 userGatewayBind
 */
public class Diagnosis implements Serializable {
    private int disgnosisType;
    private Device device;
    private UserGatewayBind userGatewayBind;

    public int getDisgnosisType() {
        return disgnosisType;
    }

    public void setDisgnosisType(int disgnosisType) {
        this.disgnosisType = disgnosisType;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public void setUserGatewayBind(UserGatewayBind userGatewayBind) {
        this.userGatewayBind = userGatewayBind;
    }
}
