/*
 * Decides whether a room counts as a family's default room.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Room;

/**
 * 默认房间：没有房间 id、房间 id 与家庭 id 相同，或房间类型为 -1（未分类）的家庭房间
 */
public class RoomUtil {
    public static final int DEFAULT_ROOM_TYPE = -1;

    public static boolean isDefaultRoom(String roomId, String familyId) {
        // A null or empty id, or an id equal to the family id, marks the default room.
        return TextUtils.isEmpty(roomId) || roomId.equals(familyId);
    }

    public static boolean isDefaultRoom(Room room, String familyId) {
        if (room == null) {
            return false;
        }
        if (isDefaultRoom(room.getRoomId(), familyId)) {
            return true;
        }
        // A room with type -1 also counts when no family id is given or when the room belongs to
        // that family.
        return room.getRoomType() == DEFAULT_ROOM_TYPE
                && (TextUtils.isEmpty(familyId) || familyId.equals(room.getFamilyId()));
    }
}
