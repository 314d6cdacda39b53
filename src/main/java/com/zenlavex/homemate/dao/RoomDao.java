/*
 * Reads and writes room rows, leaving out deleted rows and ordering by sequence and then
 * createTime in every family and floor query. Besides single and list lookups, it returns room ids
 * by family or by floor and updates a room's image. It also builds an ordered map from roomId to
 * RoomItem that pairs each room with its floor name and a flag for whether the family has more
 * than one floor. The floor data comes from FloorManager.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间（room表）
 */
public class RoomDao extends BaseDao<Room> {
    private static RoomDao instance;

    public RoomDao() {
        tableName = "room";
    }

    public static synchronized RoomDao getInstance() {
        if (instance == null) {
            instance = new RoomDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Room bo) {
        return toValues(bo);
    }

    @Override
    public Room parseCursor(Cursor cursor) {
        return fromCursor(cursor, Room.class);
    }

    @Override
    public void save(Room bo) {
        saveOrUpdateWhere(bo, "roomId = ?", keyArgs(bo, "roomId"));
    }

    public Room getRoom(String roomId) {
        // Null or empty ids return null without a query.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        return findFirst("delFlag = 0 and roomId = ?", new String[]{roomId});
    }

    public List<Room> getAllRooms(String familyId) {
        return findList("delFlag = 0 and familyId = ? order by sequence, createTime", new String[]{StringUtil2.nullToEmpty(familyId)});
    }

    /**
     * 家庭的第一个房间
     */
    public Room getRoomByFamily(String familyId) {
        // This uses the same filter and order as getAllRooms, so it returns the first element of
        // that list.
        return findFirst("delFlag = 0 and familyId = ? order by sequence, createTime", new String[]{StringUtil2.nullToEmpty(familyId)});
    }

    public List<String> getRoomIdsByFamilyId(String familyId) {
        // The order by clause rides inside the where text, so the ids come back in the same order
        // as getAllRooms.
        return findColumnValues("roomId", "delFlag = 0 and familyId = ? order by sequence, createTime",
                new String[]{StringUtil2.nullToEmpty(familyId)});
    }

    public List<String> getRoomIdsByFloorId(String floorId) {
        return findColumnValues("roomId", "delFlag = 0 and floorId = ? order by sequence, createTime",
                new String[]{StringUtil2.nullToEmpty(floorId)});
    }

    public void updateImgUrl(String imgUrl, String roomId) {
        ContentValues cv = new ContentValues();
        cv.put("imgUrl", imgUrl);
        // A null roomId is bound as "", so only rows whose roomId is empty are updated.
        updateWhere(cv, "roomId = ?", new String[]{StringUtil2.nullToEmpty(roomId)});
    }

    /**
     * 家庭的房间（roomId到房间及其楼层），按楼层与房间的顺序
     */
    public Map<String, RoomItem> getRoomItemMap(String familyId) {
        // LinkedHashMap keeps the order in which rooms were inserted, which is the room order from
        // getAllRooms. A plain HashMap would lose that order.
        Map<String, RoomItem> map = new LinkedHashMap<>();
        List<Floor> floors = FloorManager.getInstance().getFloors(familyId);
        Map<String, String> floorNames = new HashMap<>();
        for (Floor floor : floors) {
            // If two floors share an id, the later one's name wins.
            floorNames.put(floor.getFloorId(), floor.getFloorName());
        }
        // The flag is worked out once for the whole family. With two floors, every RoomItem is
        // told there are several floors.
        boolean multiFloors = floors.size() > 1;
        for (Room room : getAllRooms(familyId)) {
            // A room whose floor is missing or deleted gets a null floor name.
            map.put(room.getRoomId(), new RoomItem(room, floorNames.get(room.getFloorId()), multiFloors));
        }
        return map;
    }
}
