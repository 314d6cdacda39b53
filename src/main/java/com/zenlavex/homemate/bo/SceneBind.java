/*
 * One device action bound to a scene: a command, four values, a delay, an action name and a theme.
 * Only the bind id, device id and status can be read here, and nothing can be set.
 */
package com.zenlavex.homemate.bo;

/**
 * 场景绑定的设备动作（sceneBind表）
 */
public class SceneBind extends BaseBo {
    private String sceneBindId;
    private String sceneNo;
    private String deviceId;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int delayTime;
    private String actionName;
    private String themeId;
    private int status;

    public String getSceneBindId() {
        return sceneBindId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }
}
