/*
 * Saves and reads the room shown for each user and family in the "room_cache" preferences, keyed
 * as "userId_familyId". For example, user u1 in family f1 uses the key "u1_f1". getRoomId returns
 * "" when nothing was saved.
 */
package com.zenlavex.homemate.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户在每个家庭里当前显示的房间
 */
public class RoomCacheUtil {
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("room_cache", Context.MODE_PRIVATE);
    }

    public static void saveRoomId(Context context, String userId, String familyId, String roomId) {
        sp(context).edit().putString(userId + "_" + familyId, roomId).apply();
    }

    public static String getRoomId(Context context, String userId, String familyId) {
        return sp(context).getString(userId + "_" + familyId, "");
    }
}
