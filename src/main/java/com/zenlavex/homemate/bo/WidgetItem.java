/*
 * A home-screen widget entry that points at either a device or a scene. It carries a display name,
 * room, device type, source id and on/off status. Every field except userName has a getter and a
 * setter, and userName is write-only.
 */
package com.zenlavex.homemate.bo;

/**
 * 桌面小部件的一项（widget表）；typle 为 "device" 或 "scene"，status "0" 关 "1" 开
 */
public class WidgetItem extends BaseBo {
    private String widgetId;
    private String userName;
    /**
     * Whichever of deviceId or sceneNo matches typle is the one in use; the other can stay null,
     * the field default.
     */
    private String typle;
    private String deviceId;
    private String sceneNo;
    private String widgetName;
    private String roomId;
    private int deviceType;
    /**
     * srcId is an unchecked int that defaults to 0.
     */
    private int srcId;
    /**
     * A string rather than an int, so compare it with equals against "0" or "1".
     */
    private String status;

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTyple() {
        return typle;
    }

    public void setTyple(String typle) {
        this.typle = typle;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
