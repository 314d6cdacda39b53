/*
 * Reads and writes the device table and answers the app's device lookups: by id, hub uid, physical
 * address (extAddr), type, room, floor and family. A device belongs to a family through its own
 * familyId or through its hub uid being bound to that family in userGatewayBind; IN_FAMILY
 * expresses this and filterFamilyDevices repeats it in memory. Queries exclude rows with delFlag
 * set, and parseCursor adds room and floor names read through RoomDao and FloorManager. Dynamic
 * queries build the where clause and argument list side by side, so placeholders and arguments
 * stay in the same order.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设备表（device）的读写。设备属于一个家庭：自己的familyId是该家庭，或所属主机(uid)绑定在该家庭下。
 */
public class DeviceManager extends BaseDao<Device> {
    /**
     * Package-private so other classes in this package can refer to the device table and the
     * family clause.
     */
    static final String TABLE = "device";
    /**
     * 两个参数都是familyId
     */
    static final String IN_FAMILY = "(familyId = ? or uid in (select uid from userGatewayBind where familyId = ? and delFlag = 0))";
    /**
     * Starts with a space so it can be appended directly after a condition; lower sequence comes
     * first, and ties are broken by creation time.
     */
    private static final String ORDER = " order by sequence, createTime";
    /**
     * 主机类设备的类型
     */
    private static final int[] HUB_TYPES = {44, 45, 113, 114};
    private static DeviceManager instance;

    public DeviceManager() {
        tableName = TABLE;
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Device bo) {
        return toValues(bo);
    }

    /**
     * Each parsed row costs a room query and, when the room exists, a floor query, so large lists
     * do extra lookups per device. If the room is missing the names stay as read from the row; if
     * only the floor is missing the floor name becomes null.
     */
    @Override
    public Device parseCursor(Cursor cursor) {
        Device device = fromCursor(cursor, Device.class);
        // 房间名、楼层名取自设备所在的房间和该房间的楼层
        Room room = device == null ? null : RoomDao.getInstance().getRoom(device.getRoomId());
        if (room != null) {
            Floor floor = FloorManager.getInstance().findFirst("delFlag = 0 and floorId = ?",
                    new String[]{StringUtil2.nullToEmpty(room.getFloorId())});
            device.setRoomName(room.getRoomName());
            device.setFloorName(floor == null ? null : floor.getFloorName());
        }
        return device;
    }

    @Override
    public void save(Device bo) {
        // Reads getDeviceId directly, so bo must be non-null; saveDevice and insertDevice check
        // for null before calling it.
        saveOrUpdateWhere(bo, "deviceId = ?", new String[]{bo.getDeviceId()});
    }

    public void saveDevice(Device device) {
        if (device != null) {
            save(device);
        }
    }

    public void insertDevice(Device device) {
        saveDevice(device);
    }

    public void saveDevices(List<Device> devices) {
        saveAll(devices);
    }

    public void saveDevices(List<Device> devices, String... uid) {
        saveAll(devices, uid);
    }

    /**
     * 新上报的设备：补上当前家庭，并排到家庭设备的最后
     */
    public void prepareNewDevice(Device device) {
        if (device == null) {
            return;
        }
        // The family is filled first so that the sequence step below can use it.
        if (TextUtils.isEmpty(device.getFamilyId())) {
            device.setFamilyId(FamilyManager.currentFamilyId());
        }
        // Only a device without a sequence (0) gets one, and only once a family is known. Example:
        // if the family's highest sequence is 7, the new device gets 8 and sorts last under ORDER.
        if (device.getSequence() == 0 && !TextUtils.isEmpty(device.getFamilyId())) {
            String familyId = device.getFamilyId();
            device.setSequence(queryIntFrom("max(sequence)", "delFlag = 0 and " + IN_FAMILY,
                    new String[]{familyId, familyId}) + 1);
        }
    }

    /**
     * 删除deviceId或familyId为id的设备
     */
    public void delete(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Because familyId is also matched, passing a family id removes device rows whose own
            // familyId equals it; devices tied to the family only through a bound hub uid are not
            // matched. An empty id does nothing.
            deleteWhere("deviceId = ? or familyId = ?", new String[]{id, id});
        }
    }

    public void deleteDevice(String deviceId) {
        // Unlike delete(String), this matches on deviceId only.
        deleteByField("deviceId", deviceId);
    }

    public Device getDevice(String deviceId) {
        // An empty or null id returns null without a query.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return findFirst("delFlag = 0 and deviceId = ?", new String[]{deviceId});
    }

    public Device getDeviceById(String deviceId) {
        return getDevice(deviceId);
    }

    public Device queryDeviceById(String deviceId) {
        return getDevice(deviceId);
    }

    public Device getDeviceByColumn(String column, String value) {
        if (TextUtils.isEmpty(column) || value == null) {
            return null;
        }
        // column goes into the SQL text while value is bound as an argument; an empty column or
        // null value yields null.
        return findFirst("delFlag = 0 and " + column + " = ?", new String[]{value});
    }

    public Device getDeviceByUid(String uid) {
        // The hub's own device is preferred; otherwise the first device carrying that uid is
        // returned.
        Device hub = getHubDevice(uid);
        return hub != null ? hub : getDeviceByColumn("uid", uid);
    }

    public Device getDeviceByExtAddr(String uid, String extAddr, int deviceType) {
        return findFirst("delFlag = 0 and uid = ? and extAddr = ? and deviceType = ?",
                new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(extAddr), String.valueOf(deviceType)});
    }

    public Device getDeviceByType(String uid, int deviceType) {
        // The uid argument is matched against both uid and deviceId, so this also finds a device
        // whose own id equals the given value.
        return findFirst("delFlag = 0 and (uid = ? or deviceId = ?) and deviceType = ?",
                new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(uid), String.valueOf(deviceType)});
    }

    /**
     * Same query with the arguments in the other order.
     */
    public Device getDeviceByType(int deviceType, String uid) {
        return getDeviceByType(uid, deviceType);
    }

    /**
     * 主机(uid)自身对应的设备
     */
    public Device getHubDevice(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // Devices arrive in sequence, createTime order, so when several hub-type devices share a
        // uid the earliest listed one wins.
        List<Device> devices = getDevicesByUid(uid);
        for (Device device : devices) {
            for (int type : HUB_TYPES) {
                if (device.getDeviceType() == type) {
                    return device;
                }
            }
        }
        return null;
    }

    public Device getMixPadDevice(String uid) {
        // Type 114 is also one of HUB_TYPES; it is matched by uid or by deviceId, as in
        // getDeviceByType.
        return getDeviceByType(uid, 114);
    }

    /**
     * 传入的可能是设备id，也可能是主机uid；是主机uid时返回主机设备的id
     */
    public String getMappedDeviceId(String id) {
        // An id that is already a device id is returned unchanged. Example: for a hub uid "u1"
        // with no device of that id, the hub device's id is returned; if there is no hub device
        // either, "u1" comes back as is.
        if (TextUtils.isEmpty(id) || getDevice(id) != null) {
            return id;
        }
        Device hub = getHubDevice(id);
        return hub != null ? hub.getDeviceId() : id;
    }

    public String resolveDeviceId(String deviceId) {
        return getMappedDeviceId(deviceId);
    }

    /**
     * 同一主机下与其共用物理地址(extAddr)的另一个设备
     */
    public Device getRelatedDevice(String deviceId) {
        Device device = getDevice(deviceId);
        // Returns null when the device is missing or has no extAddr, so that devices without an
        // address are not paired with one another.
        if (device == null || TextUtils.isEmpty(device.getExtAddr())) {
            return null;
        }
        // The deviceId != ? condition excludes the device itself; with several partners only the
        // first row is returned.
        return findFirst("delFlag = 0 and uid = ? and extAddr = ? and deviceId != ?",
                new String[]{StringUtil2.nullToEmpty(device.getUid()), device.getExtAddr(), deviceId});
    }

    public List<Device> getDevicesByDeviceId(String deviceId) {
        return findList("delFlag = 0 and deviceId = ?", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }

    public List<Device> getDevicesByUid(String uid) {
        return findList("delFlag = 0 and uid = ?" + ORDER, new String[]{StringUtil2.nullToEmpty(uid)});
    }

    public List<Device> getDevicesByExtAddr(String uid, String extAddr) {
        return findList("delFlag = 0 and uid = ? and extAddr = ?" + ORDER,
                new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(extAddr)});
    }

    public List<Device> selectDevicesByExtAddr(String uid, String extAddr) {
        return getDevicesByExtAddr(uid, extAddr);
    }

    /**
     * 主机下除主机自身外的设备
     */
    public List<Device> getSubDevices(Device hub) {
        if (hub == null) {
            // A null hub yields a new empty list rather than null.
            return new ArrayList<>();
        }
        // Excludes the hub's own row by its deviceId, leaving the other devices attached to that
        // uid.
        return findList("delFlag = 0 and uid = ? and deviceId != ?" + ORDER,
                new String[]{StringUtil2.nullToEmpty(hub.getUid()), StringUtil2.nullToEmpty(hub.getDeviceId())});
    }

    public List<Device> getFamilyDevices(String familyId) {
        String id = StringUtil2.nullToEmpty(familyId);
        return findList("delFlag = 0 and " + IN_FAMILY + ORDER, new String[]{id, id});
    }

    public List<Device> getDevicesByFamilyId(String familyId) {
        return getFamilyDevices(familyId);
    }

    /**
     * 家庭中还没有分配房间的设备
     */
    public List<Device> getFamilyDevices(String familyId, String roomId) {
        String id = StringUtil2.nullToEmpty(familyId);
        // Besides an empty roomId, a roomId whose room is missing or marked deleted also counts as
        // unassigned.
        return findList("delFlag = 0 and " + IN_FAMILY + " and (roomId is null or roomId = '' or roomId not in "
                + "(select roomId from room where delFlag = 0))" + ORDER, new String[]{id, id});
    }

    /**
     * 家庭中某个房间的设备；roomId为空时为没有房间的设备
     */
    public List<Device> getRoomDevices(String familyId, String roomId, int unused) {
        String id = StringUtil2.nullToEmpty(familyId);
        // An empty roomId asks for devices without a room, matching null or empty column values.
        if (TextUtils.isEmpty(roomId)) {
            return findList("delFlag = 0 and " + IN_FAMILY + " and (roomId is null or roomId = '')" + ORDER,
                    new String[]{id, id});
        }
        // Argument order follows the SQL: both familyId copies for IN_FAMILY first, then roomId.
        return findList("delFlag = 0 and " + IN_FAMILY + " and roomId = ?" + ORDER, new String[]{id, id, roomId});
    }

    /**
     * @param uid        为空时不限主机
     * @param roomId     为空时不限房间
     * @param orderBy    如 " ORDER BY createTime DESC"，可为空
     * @param familyOnly 是否只取该家庭的设备
     */
    public List<Device> queryRoomDevices(String uid, String roomId, String familyId, String orderBy, boolean familyOnly) {
        StringBuilder where = new StringBuilder("delFlag = 0");
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(uid)) {
            where.append(" and uid = ?");
            args.add(uid);
        }
        if (!TextUtils.isEmpty(roomId)) {
            where.append(" and roomId = ?");
            args.add(roomId);
        }
        if (familyOnly) {
            where.append(" and ").append(IN_FAMILY);
            args.add(StringUtil2.nullToEmpty(familyId));
            args.add(StringUtil2.nullToEmpty(familyId));
        }
        // orderBy is appended as given, so it must start with a space, as the javadoc example
        // does.
        if (!TextUtils.isEmpty(orderBy)) {
            where.append(orderBy);
        }
        return findList(where.toString(), args.toArray(new String[0]));
    }

    /**
     * @param scope   家庭id，或带引号逗号分隔的主机uid列表（如 'a','b'）
     * @param typeIds 逗号分隔的设备类型，为空时不限
     * @param orderBy 排序子句，可为空
     */
    public List<Device> queryDevices(String scope, String typeIds, String orderBy) {
        // When orderBy is given it replaces ORDER and needs its own leading space; when empty,
        // ORDER is used.
        StringBuilder where = new StringBuilder("delFlag = 0");
        List<String> args = new ArrayList<>();
        // A quote anywhere in scope switches to uid-list mode. Example: "'a', 'b'" splits into
        // "'a'" and " 'b'", which are trimmed and unquoted to a and b, giving uid in (?,?). A
        // single uid must therefore be quoted as well, or it is taken as a family id.
        if (scope != null && scope.contains("'")) {
            List<String> uids = new ArrayList<>();
            for (String s : scope.split(",")) {
                uids.add(s.trim().replace("'", ""));
            }
            where.append(" and uid in (").append(placeholders(uids.size())).append(")");
            args.addAll(uids);
        } else {
            where.append(" and ").append(IN_FAMILY);
            args.add(StringUtil2.nullToEmpty(scope));
            args.add(StringUtil2.nullToEmpty(scope));
        }
        if (!TextUtils.isEmpty(typeIds)) {
            // Type ids are bound as trimmed strings: "44, 114" gives deviceType in (?,?) with args
            // 44 and 114.
            List<String> types = Arrays.asList(typeIds.split(","));
            where.append(" and deviceType in (").append(placeholders(types.size())).append(")");
            for (String t : types) {
                args.add(t.trim());
            }
        }
        where.append(TextUtils.isEmpty(orderBy) ? ORDER : orderBy);
        return findList(where.toString(), args.toArray(new String[0]));
    }

    /**
     * @param roomId     为空时不限房间
     * @param floorId    为空时不限楼层（按设备所在房间的楼层）
     * @param typeIds    逗号分隔的设备类型，为空时不限
     * @param familyOnly 是否只取该家庭的设备
     */
    public List<Device> queryDevices(String familyId, String roomId, String floorId, String typeIds, boolean familyOnly) {
        StringBuilder where = new StringBuilder("delFlag = 0");
        List<String> args = new ArrayList<>();
        if (familyOnly) {
            where.append(" and ").append(IN_FAMILY);
            args.add(StringUtil2.nullToEmpty(familyId));
            args.add(StringUtil2.nullToEmpty(familyId));
        }
        if (!TextUtils.isEmpty(roomId)) {
            where.append(" and roomId = ?");
            args.add(roomId);
        }
        // The floor filter goes through the room table, so devices without a room never match once
        // floorId is given; with roomId also given, both conditions must hold.
        if (!TextUtils.isEmpty(floorId)) {
            where.append(" and roomId in (select roomId from room where delFlag = 0 and floorId = ?)");
            args.add(floorId);
        }
        if (!TextUtils.isEmpty(typeIds)) {
            List<String> types = Arrays.asList(typeIds.split(","));
            where.append(" and deviceType in (").append(placeholders(types.size())).append(")");
            for (String t : types) {
                args.add(t.trim());
            }
        }
        where.append(ORDER);
        return findList(where.toString(), args.toArray(new String[0]));
    }

    /**
     * 家庭中指定类型的设备，types为空时为全部设备
     */
    public List<Device> getDevices(String familyId, int[] types) {
        StringBuilder typeIds = new StringBuilder();
        if (types != null) {
            for (int type : types) {
                // Builds a comma list, e.g. {44, 114} becomes "44,114"; null or empty types give
                // an empty string, which queryDevices treats as no type filter.
                typeIds.append(typeIds.length() > 0 ? "," : "").append(type);
            }
        }
        // A familyId without quotes is taken by queryDevices as a family scope, and the null
        // orderBy selects ORDER.
        return queryDevices(familyId, typeIds.toString(), null);
    }

    public List<Device> getDevicesByType(String familyId, int[] types) {
        return getDevices(familyId, types);
    }

    public List<Device> queryDevicesByTypes(String familyId, int[] types) {
        return getDevices(familyId, types);
    }

    /**
     * 家庭中没有主机uid的设备
     */
    public List<Device> getUidlessDevices(String familyId) {
        // Uses only the device's own familyId, since a device without a uid cannot be tied to the
        // family through a hub binding.
        return findList("delFlag = 0 and familyId = ? and (uid is null or uid = '')" + ORDER,
                new String[]{StringUtil2.nullToEmpty(familyId)});
    }

    /**
     * 只保留属于该家庭的设备
     */
    public List<Device> filterFamilyDevices(String familyId, List<Device> devices) {
        List<Device> result = new ArrayList<>();
        if (devices == null) {
            return result;
        }
        // Same membership rule as IN_FAMILY, applied in memory: familyId equal, or uid among the
        // hub uids bound to the family. Null entries are dropped and the input order is kept.
        List<String> uids = UserGatewayBindDao.getInstance().getFamilyUids(familyId);
        for (Device device : devices) {
            if (device != null && (StringUtil2.isEqual(familyId, device.getFamilyId()) || uids.contains(device.getUid()))) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * 不属于当前家庭、由其它家庭共享过来的设备
     */
    public boolean isSharedDevice(String deviceId) {
        // A missing device is reported as not shared.
        Device device = getDevice(deviceId);
        if (device == null) {
            return false;
        }
        String familyId = FamilyManager.currentFamilyId();
        // Shared means neither membership rule holds for the current family: a different familyId
        // and a uid not bound to that family.
        return !StringUtil2.isEqual(familyId, device.getFamilyId())
                && !UserGatewayBindDao.getInstance().getFamilyUids(familyId).contains(device.getUid());
    }

    /**
     * Joins count placeholders with commas, e.g. 3 gives "?,?,?"; 0 gives an empty string.
     */
    static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * 家庭里是否没有任何设备
     */
    public boolean isFamilyEmpty(String familyId) {
        String id = StringUtil2.nullToEmpty(familyId);
        // Counts through IN_FAMILY, so devices reachable only through a bound hub also make the
        // family non-empty.
        return count("delFlag = 0 and " + IN_FAMILY, new String[]{id, id}) == 0;
    }

    /**
     * 家庭里需要能源提醒的设备数
     */
    public int getRemindCount(String familyId) {
        // Delegates to DeviceHelper with a null first argument and returns the size of its list.
        return DeviceHelper.getEnergyRemindDevices(null, familyId).size();
    }

    /**
     * 家庭里的MixPad（类型114）
     */
    public List<Device> selectMixPads(String familyId) {
        // Goes through queryDevices in family scope, so MixPads linked through a bound hub uid are
        // included.
        return getDevices(familyId, new int[]{114});
    }
}
