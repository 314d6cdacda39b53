/*
 * Wraps the stores the home screen reads for families, rooms and the remembered room selection.
 * Null results become empty lists and missing matches become position 0. Only the application
 * context is kept, so holding a loader does not hold an activity. The nested listener is how the
 * room manager reports its results back to the home fragment.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.roomfloor.manager.RoomFloorManager;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.storage.RoomCacheUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地数据库读取首页要显示的家庭和房间（在后台线程调用）
 */
public class HomeFamilyLoader {
    private final Context context;

    /**
     * 首页接收家庭和房间的变化
     */
    public interface OnSwitchFamilyListener {
        /**
         * 已切换到 family
         */
        void onSwitchFamily(Family family);

        /**
         * 家庭和房间已重新读取，isShow 为家庭是否显示默认房间
         */
        void onDefaultRoomStateChanged(boolean isShow);

        void refreshFamilies();

        void onRoomsChanged();

        void switchRoom(int roomPos);

        void updateRoomBackground(int position);
    }

    public HomeFamilyLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return 当前用户的家庭
     */
    public List<Family> loadFamilies() {
        // The family list is per signed-in user id, taken from the session.
        List<Family> families = FamilyManager.getInstance().getFamilies(SessionUtil.getUserId(context));
        return families == null ? new ArrayList<Family>() : families;
    }

    /**
     * @return familyId 在 families 中的位置，没有时为 0
     */
    public int indexOfFamily(List<Family> families, String familyId) {
        // Example: ids [a, b, c] and familyId c give 2. An unknown id gives 0, the same as a match
        // on the first family, so callers cannot tell the two apart.
        for (int i = 0; i < families.size(); i++) {
            if (StringUtil2.isEqual(families.get(i).getFamilyId(), familyId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return 家庭的房间
     */
    public List<Room> loadRooms(String familyId) {
        List<Room> rooms = RoomDao.getInstance().getAllRooms(familyId);
        return rooms == null ? new ArrayList<Room>() : rooms;
    }

    /**
     * @return 上次选中的房间在 rooms 中的位置，没有时为 0
     */
    public int indexOfCachedRoom(List<Room> rooms, String familyId) {
        // The cached id is keyed by both user and family, so each family remembers its own room
        // for each user.
        String roomId = RoomCacheUtil.getRoomId(context, SessionUtil.getUserId(context), familyId);
        for (int i = 0; i < rooms.size(); i++) {
            if (StringUtil2.isEqual(rooms.get(i).getRoomId(), roomId)) {
                return i;
            }
        }
        return 0;
    }

    public void saveSelectedRoom(String familyId, Room room) {
        // room must be non-null. Only its id is saved, under this user and family.
        RoomCacheUtil.saveRoomId(context, SessionUtil.getUserId(context), familyId, room.getRoomId());
    }

    public boolean isDefaultRoomShown(String familyId) {
        // Delegates to the room and floor manager's per-family setting.
        return RoomFloorManager.getInstance().isDefaultRoomShown(familyId);
    }
}
