/*
 * Serializable bean for one available firmware image: the device and firmware type, the new
 * version, where to download it, its MD5 digest and description, and whether the update is forced.
 * force has only a setter, and toString leaves out downloadUrl, md5 and description.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import java.io.Serializable;

/**
 * 固件升级信息（门锁等设备的新固件）
 */
public class FirmwareUpGrateInfo implements Serializable {
    private String uid;
    private String deviceId;
    /** 固件类型，如 softwareVersion、mcuVersion */
    private String type;
    private String newVersion;
    private String downloadUrl;
    /**
     * MD5 digest string for the file at downloadUrl.
     */
    private String md5;
    private String description;
    /** 1 强制升级 */
    private int force;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForce(int force) {
        this.force = force;
    }

    @Override
    public String toString() {
        return "FirmwareUpGrateInfo{uid='" + uid + "', deviceId='" + deviceId + "', type='" + type + "', newVersion='"
                + newVersion + "', force=" + force + '}';
    }
}
