/*
 * Unbound device result holding only a model string, with getter and setter.
 */
package com.zenlavex.homemate.bo;

/**
 * 查询到的未绑定设备
 */
public class DeviceQueryUnbind extends BaseBo {
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
