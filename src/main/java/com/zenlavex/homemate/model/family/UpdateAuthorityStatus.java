/*
 * Sends command 237 to change one device's authorization for a target user in the current family.
 * The single change is wrapped as a one-element deviceList.
 */
package com.zenlavex.homemate.model.family;

/**
 * 修改单个设备对家庭用户是否可见
 */
public class UpdateAuthorityStatus extends FamilyCommand {

    public UpdateAuthorityStatus() {
        super(237);
    }

    public void update(String userName, String target, String deviceId, int isVisible) {
        send(payload("userName", userName, "targetName", target, "familyId", FamilyManager2.getCurrentFamilyId(), "deviceList", deviceList(deviceId, isVisible)));
    }

    /**
     * Builds [{"deviceId": deviceId, "isAuthorized": isVisible}]; the isVisible value is sent
     * unchanged under the isAuthorized key.
     */
    private static org.json.JSONArray deviceList(String deviceId, int isVisible) {
        org.json.JSONArray list = new org.json.JSONArray();
        list.put(payload("deviceId", deviceId, "isAuthorized", isVisible));
        return list;
    }
}
