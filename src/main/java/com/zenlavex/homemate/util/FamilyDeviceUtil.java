package com.zenlavex.homemate.util;

/**
 * 设备权限查询用：家庭级（默认房间）的房间 id
 */
public class FamilyDeviceUtil {

    /** roomId 指的是家庭本身（默认房间），而不是某个具体房间 */
    public static boolean isDeviceInFamily(String roomId, String familyId) {
        return RoomUtil.isDefaultRoom(roomId, familyId);
    }

    /** 家庭级房间 id 的 SQL 取值列表，可直接放进 IN (...)：'familyId','' */
    public static String getFamilyDeviceSql(String familyId) {
        String id = familyId == null ? "" : familyId.replace("'", "''");
        return "'" + id + "',''";
    }
}
