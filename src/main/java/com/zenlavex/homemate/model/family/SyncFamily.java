/*
 * Sends command 303 with a family's change time and query time, plus room, device and scene lists
 * passed through toJson. sync is syncWithScenes with a null scene list.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;

import java.util.List;

/**
 * 把本地家庭数据（房间、设备、情景）同步到服务器
 */
public class SyncFamily extends FamilyCommand {

    public SyncFamily() {
        super(303);
    }

    /**
     * @param appChgTime   家庭版本号
     * @param appQueryTime 查询时间
     * @param rooms        为 null 时只同步家庭基本信息
     */
    public void sync(String familyId, String userName, String appChgTime, int appQueryTime,
                     List<Room> rooms, List<Device> devices) {
        // Scenes are passed as null, so sceneList holds whatever toJson returns for null, just as
        // roomList does when rooms is null.
        syncWithScenes(familyId, userName, appChgTime, appQueryTime, rooms, devices, null);
    }

    public void syncWithScenes(String familyId, String userName, String appChgTime, int appQueryTime,
                               List<Room> rooms, List<Device> devices, List<Scene> scenes) {
        // appQueryTime goes out as a number and appChgTime as a string, so their JSON types
        // differ.
        send(payload("familyId", familyId, "userName", userName, "appChgTime", appChgTime,
                "appQueryTime", appQueryTime, "roomList", toJson(rooms), "deviceList", toJson(devices),
                "sceneList", toJson(scenes)));
    }
}
