/*
 * Compares the room list shown on the home screen, position by position, with the current family's
 * rooms in the database and grades the difference.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 比较首页显示的房间与数据库中当前家庭的房间
 */
public class RoomChangeDetector {
    public static final int UNCHANGED = 0;
    public static final int MODIFIED = 1;
    public static final int STRUCTURE_CHANGED = 2;
    private static final RoomChangeDetector INSTANCE = new RoomChangeDetector();

    public static RoomChangeDetector getInstance() {
        return INSTANCE;
    }

    /**
     * @param rooms        首页显示的房间
     * @param changedRooms 名称、类型或图片改变了的房间（数据库中的新值）加到这里
     * @return 房间增删或顺序变化为 2，只有房间内容变化为 1，否则为 0
     */
    public int compare(List<Room> rooms, ArrayList<Room> changedRooms) {
        List<Room> stored = RoomDao.getInstance().getAllRooms(FamilyManager2.getCurrentFamilyId());
        // A null list on either side, or a different count, is treated as a structural change.
        if (rooms == null || stored == null || rooms.size() != stored.size()) {
            return STRUCTURE_CHANGED;
        }
        for (int i = 0; i < rooms.size(); i++) {
            Room shown = rooms.get(i);
            Room now = stored.get(i);
            // Ids are checked at each index, so the same rooms in another order also count as
            // structural.
            if (!StringUtil2.isEqual(shown.getRoomId(), now.getRoomId())) {
                return STRUCTURE_CHANGED;
            }
            // Same id but a different name, type or image url adds the stored room. Scanning
            // continues, so every such room is gathered.
            if (!StringUtil2.isEqual(shown.getRoomName(), now.getRoomName()) || shown.getRoomType() != now.getRoomType()
                    || !StringUtil2.isEqual(shown.getImgUrl(), now.getImgUrl())) {
                changedRooms.add(now);
            }
        }
        // Example: three rooms with matching ids and one renamed gives MODIFIED with that one
        // stored room added. changedRooms must be non-null and start empty, since entries already
        // in it also yield MODIFIED.
        return changedRooms.isEmpty() ? UNCHANGED : MODIFIED;
    }
}
