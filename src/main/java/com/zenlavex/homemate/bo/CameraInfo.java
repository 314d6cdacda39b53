/*
 * One camera row with camera uid, login user and password, url and an int type; only type is
 * readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 摄像头信息（cameraInfo表）；type：-1、1、2 为萤石设备，其它为大拿设备
 */
public class CameraInfo extends BaseBo {
    private String cameraInfoId;
    private String deviceId;
    private String cameraUid;
    private String user;
    private String password;
    private String url;
    private int type;

    public int getType() {
        return type;
    }
}
