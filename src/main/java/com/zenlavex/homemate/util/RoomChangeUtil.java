/*
 * Detects whether the room seen for a family differs from the last one recorded. It compares a
 * text snapshot of the room's fields, including its update time.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Room;

import java.util.HashMap;
import java.util.Map;

/**
 * 记住每个家庭上次看到的房间内容（id、名称、图片、类型），判断是否变化
 */
public class RoomChangeUtil {
    private static final Map<String, String> LAST_SEEN = new HashMap<>();

    /** 与该家庭上次传入的房间不同时为 true；同时记下本次的房间 */
    public static synchronized boolean isRoomChanged(Room room, String familyId) {
        String snapshot = room == null ? "" : room.getRoomId() + "|" + room.getRoomName() + "|"
                + room.getImgUrl() + "|" + room.getRoomType() + "|" + room.getUpdateTime();
        // put returns the previous snapshot, so the first call for a family gets null and reports
        // a change. A null room is stored as "", so two null rooms in a row report no change.
        String last = LAST_SEEN.put(familyId, snapshot);
        return !snapshot.equals(last);
    }
}
