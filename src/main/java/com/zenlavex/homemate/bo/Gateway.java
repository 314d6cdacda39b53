/*
 * One hub row with id, model, home name, local static IP, three version strings and time zone;
 * model, home name, IP and the software and system versions are readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 主机信息（gateway表）
 */
public class Gateway extends BaseBo {
    private String gatewayId;
    private String model;
    private String homeName;
    private String localStaticIP;
    private String softwareVersion;
    private String systemVersion;
    private String hardwareVersion;
    private String timeZone;

    public String getModel() {
        return model;
    }

    public String getHomeName() {
        return homeName;
    }

    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }
}
