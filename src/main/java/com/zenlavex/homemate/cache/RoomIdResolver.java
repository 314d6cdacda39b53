/*
 * Delegates to RoomCacheUtil.getRoomId with the same context, user and family arguments and adds
 * no logic of its own.
 */
package com.zenlavex.homemate.cache;

import android.content.Context;

import com.zenlavex.homemate.storage.RoomCacheUtil;

/**
 * 用户在家庭里当前显示的房间
 */
public class RoomIdResolver {
    public static String getCurrentRoomId(Context context, String userId, String familyId) {
        return RoomCacheUtil.getRoomId(context, userId, familyId);
    }
}
