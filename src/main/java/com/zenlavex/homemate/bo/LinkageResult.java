/*
 * One entry of a linkage execution result, holding a device id, a model and a type. These are
 * exposed only through getters, with no setter or constructor.
 */
package com.zenlavex.homemate.bo;

/**
 * 联动执行结果中的一项
 */
public class LinkageResult implements java.io.Serializable {
    private String deviceId;
    private String model;
    private int type;

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public int getType() {
        return type;
    }
}
