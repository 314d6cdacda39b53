/*
 * One device row: id, family, owner name, display name, int type and subtype, app device id,
 * network addresses and endpoint, an infrared device id, model, room and floor data, common flag,
 * sequence and company. deviceId has no setter, so a device's id stays as filled.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备（device表）
 */
public class Device extends BaseBo {
    private String deviceId;
    private String familyId;
    private String userName;
    private String deviceName;
    /**
     * Acpanel.getSetTemperature(int) compares an int type like this with 36 to pick a 10-degree
     * base instead of 16.
     */
    private int deviceType;
    private int subDeviceType;
    private int appDeviceId;
    /**
     * extAddr has a setter, while blueExtAddr and endpoint are read-only.
     */
    private String extAddr;
    private String blueExtAddr;
    private int endpoint;
    private String irDeviceId;
    private String model;
    private String roomId;
    /**
     * roomName and floorName sit beside roomId, each with its own setter, so setting roomId alone
     * leaves the names unchanged.
     */
    private String roomName;
    private String floorName;
    /**
     * commonFlag and appDeviceId have getters only.
     */
    private int commonFlag;
    private int sequence;
    private String company;

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getSubDeviceType() {
        return subDeviceType;
    }

    public void setSubDeviceType(int subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public String getBlueExtAddr() {
        return blueExtAddr;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getCommonFlag() {
        return commonFlag;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getCompany() {
        return company;
    }
}
