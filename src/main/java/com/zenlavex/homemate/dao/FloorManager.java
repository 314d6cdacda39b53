/*
 * Stores floor rows and lists a family's undeleted floors in display order, by sequence and then
 * createTime. RoomDao and FloorRoomDao read floors through this singleton to label rooms.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 楼层（floor表）
 */
public class FloorManager extends BaseDao<Floor> {
    private static FloorManager instance;

    public FloorManager() {
        tableName = "floor";
    }

    public static synchronized FloorManager getInstance() {
        if (instance == null) {
            instance = new FloorManager();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Floor bo) {
        return toValues(bo);
    }

    @Override
    public Floor parseCursor(Cursor cursor) {
        return fromCursor(cursor, Floor.class);
    }

    @Override
    public void save(Floor bo) {
        saveOrUpdateWhere(bo, "floorId = ?", keyArgs(bo, "floorId"));
    }

    public List<Floor> getFloors(String familyId) {
        // A null familyId is bound as "", so the query returns only floors whose familyId is empty
        // rather than binding null.
        return findList("delFlag = 0 and familyId = ? order by sequence, createTime",
                new String[]{StringUtil2.nullToEmpty(familyId)});
    }

    public List<Floor> getFloorsByFamilyId(String familyId) {
        return getFloors(familyId);
    }

    public void insertFloor(String floorId, Floor floor) {
        if (floor == null) {
            return;
        }
        // The floorId argument is used only when the floor has none, so a floor that already has
        // an id keeps it. A null floor returns above with nothing saved.
        if (TextUtils.isEmpty(floor.getFloorId())) {
            floor.setFloorId(floorId);
        }
        save(floor);
    }
}
