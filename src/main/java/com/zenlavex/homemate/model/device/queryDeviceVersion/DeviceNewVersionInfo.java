/*
 * Serializable record of one new firmware version, filled from the server's versionList by
 * QueryDeviceVersion. Besides target, type and version, it carries the download URL, MD5, size and
 * a force flag. linkDeviceNewVersionInfo can chain on another version for the same hub.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import java.io.Serializable;

/**
 * 服务器返回的一个新版本：对象（target、uid）、固件类型、版本号和下载信息。
 * 同一主机下的另一个新版本可以挂在linkDeviceNewVersionInfo上。
 */
public class DeviceNewVersionInfo implements Serializable {
    private String uid;
    private String target;
    private int type;
    private String newVersion;
    private String description;
    private String downloadUrl;
    private String md5;
    /**
     * Same unit as the size that UpgradeRequestCallback.requestUpgrade sends, documented there as
     * bytes.
     */
    private int size;
    private int isForce;
    private DeviceNewVersionInfo linkDeviceNewVersionInfo;

    public String getUid() {
        return uid;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getSize() {
        return size;
    }

    /** 1为强制升级 */
    public int getIsForce() {
        return isForce;
    }

    public void setLinkDeviceNewVersionInfo(DeviceNewVersionInfo linkDeviceNewVersionInfo) {
        this.linkDeviceNewVersionInfo = linkDeviceNewVersionInfo;
    }

    @Override
    public String toString() {
        // The link is printed through its own toString, so a chain of linked versions shows up as
        // nested braces.
        return "DeviceNewVersionInfo{uid=" + uid + ",target=" + target + ",type=" + type + ",newVersion=" + newVersion
                + ",link=" + linkDeviceNewVersionInfo + "}";
    }
}
