/*
 * Static helpers that map numeric device types and category keys to type id lists, test a Device
 * against those lists, work out online state, and delete a device or a family's devices from
 * DeviceManager and many DAOs. getTypeIds is the central table: the list, string and several
 * membership helpers build on it and get a fresh array on every call, and category 0 depends on
 * FamilyManager2.isAdmin() at call time. Online checks first choose which record holds the status
 * (the device itself, a device sharing its extAddr, or its gateway uid) and then read getOnline.
 * Deletion spreads from one device to its linkages, scene binds, remote binds, settings, extras,
 * theme and IR data, and for a hub sub-device to every device sharing its extAddr.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.ble.util.BleUtil;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceExtraDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.FamilyDeviceDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members and no instance state; the one lock in play is the class monitor taken
 * by the synchronized getOnlineMap.
 */
public class DeviceHelper {

    /**
     * Public category keys accepted by getTypeIds; getTypeIds switches on these values, and any
     * key with no case there returns an empty array.
     */
    public static final int CATEGORY_0 = 0;
    public static final int CATEGORY_2 = 2;
    public static final int CATEGORY_6 = 6;
    public static final int CATEGORY_8 = 8;
    public static final int CATEGORY_9 = 9;
    public static final int CATEGORY_10 = 10;
    public static final int CATEGORY_11 = 11;
    public static final int CATEGORY_12 = 12;
    public static final int CATEGORY_13 = 13;
    public static final int CATEGORY_14 = 14;
    public static final int CATEGORY_21 = 21;
    public static final int CATEGORY_18 = 18;
    public static final int CATEGORY_20 = 20;
    public static final int CATEGORY_19 = 19;
    public static final int CATEGORY_22 = 22;

    /**
     * Keys 15, 16, 17 and 23 are also getTypeIds cases but stay private, so outside code reaches
     * them through the category wrappers below or by passing the raw number.
     */
    private static final int CATEGORY_15 = 15;
    private static final int CATEGORY_16 = 16;
    private static final int CATEGORY_17 = 17;
    private static final int CATEGORY_23 = 23;

    /**
     * @param deviceId 设备ID。
     * @return 设备类型是否为 16
     */
    public static boolean isDeviceTypeSixteen(String deviceId) {
        // Looks the id up in the DeviceManager cache; an unknown id gives null and therefore false
        // rather than an exception.
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        if (device != null && device.getDeviceType() == 16) {
            return true;
        }
        return false;
    }


    /**
     * 型号是否为“ac control”。
     *
     * @param model 型号。
     */
    public static boolean isAcControl(String model) {
        // Exact, case-sensitive comparison with the literal on the left, so a null model returns
        // false.
        return "ac control".equals(model);
    }


    public static boolean isCustomScene(String name) {
        // True only for a non-empty name that SceneNameUtil treats as neither an on nor an off
        // scene name and that is not exactly either alarm name; the equals checks are
        // case-sensitive, so "All Alarm" counts as custom, and the short-circuit && runs them only
        // after StringUtil2.isEmpty has returned false.
        return !StringUtil2.isEmpty(name) && !SceneNameUtil.isOnSceneName(name) && !SceneNameUtil.isOffSceneName(name)
                && !name.equals("all alarm") && !name.equals("all disalarm");
    }

    /**
     * Joins the category 0 ids with commas and no trailing comma; since category 0 adds 67, 30 and
     * 11 only for an admin, the string differs by role.
     */
    public static String getAllTypeIdsString() {
        int[] typeIds = getTypeIds(CATEGORY_0);
        StringBuffer typeIdString = new StringBuffer();
        int length = typeIds.length;
        // Every element except the last gets a comma after it, e.g. {22, 23, 129} becomes
        // "22,23,129"; an empty array gives an empty string.
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                typeIdString.append(typeIds[i]);
            } else {
                typeIdString.append(typeIds[i] + ",");
            }
        }
        return typeIdString.toString();
    }

    public static String getCategory8IdsString() {
        // Joins the category 4 list, which gives "0,1,102,19,38,116".
        int[] category8TypeIds = getCategory4TypeIds();
        return joinIds(category8TypeIds);
    }

    /**
     * Comma-joins any int array the same way as the per-category string helpers; a null array
     * throws NullPointerException at typeIds.length.
     */
    public static String joinIds(int[] typeIds) {
        StringBuffer typeIdsString = new StringBuffer();
        int length = typeIds.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                typeIdsString.append(typeIds[i]);
            } else {
                typeIdsString.append(typeIds[i] + ",");
            }
        }
        return typeIdsString.toString();
    }

    /**
     * General form of the per-category joins: getTypeIds(category), then a comma join, so a
     * category with no case gives "".
     */
    public static String getTypeIdsString(int category) {
        StringBuffer typeIdsString = new StringBuffer();
        int[] typeIds = getTypeIds(category);
        int length = typeIds.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                typeIdsString.append(typeIds[i]);
            } else {
                typeIdsString.append(typeIds[i] + ",");
            }
        }
        return typeIdsString.toString();
    }

    /**
     * Wraps each entry in single quotes and separates them with commas, the shape of an SQL IN
     * list: ["a", "b"] gives "'a','b'". A null or empty list returns "" instead of throwing,
     * entries are appended as they are, and a null element becomes 'null'.
     */
    public static String quoteAndJoin(List<String> codeList) {
        StringBuffer idsBuff = new StringBuffer();
        if (codeList != null && codeList.size() != 0) {
            int length = codeList.size();

            for (int i = 0; i < length; ++i) {
                if (i == length - 1) {
                    idsBuff.append("'");
                    idsBuff.append(codeList.get(i));
                    idsBuff.append("'");
                } else {
                    idsBuff.append("'");
                    idsBuff.append(codeList.get(i));
                    idsBuff.append("'");
                    idsBuff.append(",");
                }
            }
        }

        return idsBuff.toString();
    }

    /**
     * Same result as getTypeIdsString(3): "26,46,47,48,49".
     */
    public static String getCategory3IdsString() {
        StringBuffer typeIdsString = new StringBuffer();
        int[] typeIds = getCategory3TypeIds();

        int length = typeIds.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                typeIdsString.append(typeIds[i]);
            } else {
                typeIdsString.append(typeIds[i] + ",");
            }
        }
        return typeIdsString.toString();
    }

    public static String getCategory22IdsString() {
        // Joins the category 15 list: 24 ids beginning "30,67,56,26".
        int[] category15TypeIds = getCategory15TypeIds();
        return joinIds(category15TypeIds);
    }

    public static String getCategory23IdsString() {
        // Inside getTypeIds, category 23 falls through into category 15, so this string holds the
        // 30 category 23 ids followed by the 24 category 15 ids.
        int[] category23TypeIds = getCategory23TypeIds();
        return joinIds(category23TypeIds);
    }

    /**
     * Same output as getTypeIdsString(CATEGORY_16).
     */
    public static String getCategory16IdsString() {
        StringBuffer typeIdsString = new StringBuffer();
        int[] typeIds = getTypeIds(CATEGORY_16);
        int length = typeIds.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                typeIdsString.append(typeIds[i]);
            } else {
                typeIdsString.append(typeIds[i] + ",");
            }
        }
        return typeIdsString.toString();
    }

    /**
     * Returns a fresh array on each call; its length is 67 for an admin and 64 otherwise, because
     * only admins get 67, 30 and 11.
     */
    public static int[] getAllTypeIds() {
        return getTypeIds(CATEGORY_0);
    }

    public static int[] getCategory11TypeIds() {
        return getTypeIds(CATEGORY_11);
    }

    /**
     * Categories 1, 3, 4, 10, 15 and 23 are passed as raw numbers; each wrapper only forwards to
     * getTypeIds, so a caller may modify the returned array without affecting later calls.
     */
    public static int[] getCategory1TypeIds() {
        return getTypeIds(1);
    }

    public static int[] getCategory3TypeIds() {
        return getTypeIds(3);
    }

    public static int[] getCategory4TypeIds() {
        return getTypeIds(4);
    }

    public static int[] getCategory10TypeIds() {
        return getTypeIds(10);
    }

    public static int[] getCategory15TypeIds() {
        return getTypeIds(15);
    }

    public static int[] getCategory23TypeIds() {
        return getTypeIds(23);
    }

    /**
     * Forward to getTypeIdsString; category 19 gives "0,1,2,10,19,29,38,43,116,102".
     */
    public static String getCategory17IdsString() {
        return getTypeIdsString(17);
    }

    public static String getCategory19IdsString() {
        return getTypeIdsString(19);
    }

    /**
     * 小部件可选的设备类型（灯、插座、开关，同 CATEGORY_19）
     */
    public static List<Integer> getSelectableDeviceTypes() {
        // Boxes the ten category 19 ids into a new mutable list in table order.
        List<Integer> types = new ArrayList<>();
        for (int type : getTypeIds(CATEGORY_19)) {
            types.add(type);
        }
        return types;
    }

    /**
     * 小部件选择设备时查询的设备类型，逗号分隔
     */
    public static String getQueryTypes() {
        // Same ids as getSelectableDeviceTypes, but as the comma-joined string.
        return getCategory19IdsString();
    }

    public static List<Integer> getCommonTypeIdList() {
        // Builds a new list on each call, so callers may add or remove entries. It holds twelve
        // ids: it starts with 67, 30 and 11, the ids category 0 adds only for admins, and ends
        // with 96, -1 and -2, which make up all of category 14.
        List<Integer> specialOperationTypeIdList = new ArrayList();
        specialOperationTypeIdList.add(67);
        specialOperationTypeIdList.add(30);
        specialOperationTypeIdList.add(11);
        specialOperationTypeIdList.add(15);
        specialOperationTypeIdList.add(16);
        specialOperationTypeIdList.add(50);
        specialOperationTypeIdList.add(51);
        specialOperationTypeIdList.add(81);
        specialOperationTypeIdList.add(114);
        specialOperationTypeIdList.add(96);
        specialOperationTypeIdList.add(-1);
        specialOperationTypeIdList.add(-2);
        return specialOperationTypeIdList;
    }


    public static List<Integer> getSpecialTypeIdList() {
        // Five ids in a new list; 114 is also in getCommonTypeIdList, so one type can appear in
        // both lists.
        List<Integer> specialOperationTypeIdList = new ArrayList();
        specialOperationTypeIdList.add(113);
        specialOperationTypeIdList.add(115);
        specialOperationTypeIdList.add(14);
        specialOperationTypeIdList.add(114);
        specialOperationTypeIdList.add(128);
        return specialOperationTypeIdList;
    }

    /**
     * Central table from category key to device type ids. The ids are collected in a List and
     * copied into a new int[], so each call allocates and no caller can change the table; the
     * order follows the add calls.
     */
    public static int[] getTypeIds(int category) {
        List<Integer> typeIdList = new ArrayList();
        // Keys with no case, such as 24, fall to default and give an empty array.
        switch (category) {
            case CATEGORY_0:
                typeIdList.add(22);
                typeIdList.add(23);
                typeIdList.add(129);
                typeIdList.add(65);
                typeIdList.add(66);
                typeIdList.add(18);
                typeIdList.add(14);
                typeIdList.add(1);
                typeIdList.add(102);
                typeIdList.add(0);
                typeIdList.add(38);
                typeIdList.add(19);
                typeIdList.add(116);
                typeIdList.add(43);
                typeIdList.add(2);
                typeIdList.add(29);
                // The admin check runs on every call, so the same key can give different arrays
                // before and after the user's role changes.
                if (FamilyManager2.isAdmin()) {
                    typeIdList.add(67);
                    typeIdList.add(30);
                    typeIdList.add(11);
                }
                typeIdList.add(8);
                typeIdList.add(52);
                typeIdList.add(77);
                typeIdList.add(78);
                typeIdList.add(5);
                typeIdList.add(58);
                typeIdList.add(7);
                typeIdList.add(32);
                typeIdList.add(6);
                typeIdList.add(59);
                typeIdList.add(60);
                typeIdList.add(33);
                typeIdList.add(36);
                typeIdList.add(34);
                typeIdList.add(70);
                typeIdList.add(73);
                typeIdList.add(74);
                typeIdList.add(75);
                typeIdList.add(76);
                typeIdList.add(126);
                typeIdList.add(127);
                typeIdList.add(42);
                typeIdList.add(35);
                typeIdList.add(4);
                typeIdList.add(37);
                typeIdList.add(110);
                typeIdList.add(3);
                typeIdList.add(109);
                typeIdList.add(39);
                typeIdList.add(111);
                typeIdList.add(128);
                typeIdList.add(57);
                typeIdList.add(64);
                typeIdList.add(104);
                typeIdList.add(9);
                typeIdList.add(10);
                typeIdList.add(17);
                typeIdList.add(20);
                typeIdList.add(101);
                typeIdList.add(108);
                typeIdList.add(112);
                typeIdList.add(106);
                typeIdList.add(105);
                typeIdList.add(107);
                typeIdList.add(119);
                typeIdList.add(118);
                typeIdList.add(120);
                typeIdList.add(125);
                break;
            // Keys 1, 3, 4, 5 and 7 have no named constant and are matched by literal.
            case 1:
                typeIdList.add(14);
                typeIdList.add(25);
                typeIdList.add(26);
                typeIdList.add(27);
                break;
            case CATEGORY_2:
                typeIdList.add(5);
                typeIdList.add(6);
                typeIdList.add(7);
                typeIdList.add(32);
                typeIdList.add(33);
                typeIdList.add(43);
                typeIdList.add(29);
                typeIdList.add(30);
                typeIdList.add(52);
                typeIdList.add(57);
                break;
            case 3:
                typeIdList.add(26);
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                break;
            case 4:
                typeIdList.add(0);
                typeIdList.add(1);
                typeIdList.add(102);
                typeIdList.add(19);
                typeIdList.add(38);
                typeIdList.add(116);
                break;
            case 5:
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                typeIdList.add(26);
                typeIdList.add(44);
                typeIdList.add(45);
                typeIdList.add(107);
                typeIdList.add(21);
                typeIdList.add(15);
                typeIdList.add(50);
                typeIdList.add(51);
                typeIdList.add(16);
                typeIdList.add(11);
                typeIdList.add(25);
                typeIdList.add(54);
                typeIdList.add(22);
                typeIdList.add(27);
                typeIdList.add(23);
                typeIdList.add(55);
                typeIdList.add(56);
                typeIdList.add(30);
                break;
            case 6:
                typeIdList.add(44);
                typeIdList.add(45);
                typeIdList.add(113);
                break;
            case 7:
                typeIdList.add(25);
                typeIdList.add(54);
                typeIdList.add(22);
                typeIdList.add(27);
                typeIdList.add(23);
                typeIdList.add(55);
                typeIdList.add(56);
                typeIdList.add(26);
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                break;
            case CATEGORY_8:
                typeIdList.add(0);
                typeIdList.add(1);
                typeIdList.add(102);
                typeIdList.add(19);
                typeIdList.add(38);
                typeIdList.add(2);
                typeIdList.add(29);
                break;
            case CATEGORY_9:
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                break;
            case CATEGORY_10:
                typeIdList.add(14);
                typeIdList.add(21);
                typeIdList.add(107);
                typeIdList.add(26);
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                typeIdList.add(27);
                typeIdList.add(25);
                typeIdList.add(55);
                typeIdList.add(54);
                typeIdList.add(56);
                typeIdList.add(115);
                typeIdList.add(125);
                typeIdList.add(130);
                break;
            case CATEGORY_11:
                typeIdList.add(15);
                typeIdList.add(16);
                typeIdList.add(50);
                typeIdList.add(51);
                typeIdList.add(81);
                typeIdList.add(93);
                typeIdList.add(114);
                break;
            case CATEGORY_12:
                typeIdList.add(56);
                typeIdList.add(55);
                typeIdList.add(27);
                typeIdList.add(25);
                typeIdList.add(54);
                break;
            case CATEGORY_13:
                typeIdList.add(26);
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                typeIdList.add(27);
                typeIdList.add(25);
                typeIdList.add(55);
                typeIdList.add(54);
                typeIdList.add(56);
                typeIdList.add(93);
                break;
            case CATEGORY_14:
                typeIdList.add(96);
                typeIdList.add(-1);
                typeIdList.add(-2);
                break;
            // A category 23 call returns these 30 ids plus the 24 category 15 ids, 54 entries in
            // all, while a category 15 call gets only the latter 24.
            case CATEGORY_23:
                typeIdList.add(0);
                typeIdList.add(1);
                typeIdList.add(102);
                typeIdList.add(2);
                typeIdList.add(29);
                typeIdList.add(43);
                typeIdList.add(53);
                typeIdList.add(19);
                typeIdList.add(38);
                typeIdList.add(116);
                typeIdList.add(4);
                typeIdList.add(34);
                typeIdList.add(35);
                typeIdList.add(37);
                typeIdList.add(39);
                typeIdList.add(42);
                typeIdList.add(72);
                typeIdList.add(100);
                typeIdList.add(105);
                typeIdList.add(109);
                typeIdList.add(110);
                typeIdList.add(111);
                typeIdList.add(36);
                typeIdList.add(108);
                typeIdList.add(112);
                typeIdList.add(3);
                typeIdList.add(8);
                typeIdList.add(9);
                typeIdList.add(10);
                typeIdList.add(118);
                // 没有 break，继续加入 CATEGORY_15 的类型
            case CATEGORY_15:
                typeIdList.add(30);
                typeIdList.add(67);
                typeIdList.add(56);
                typeIdList.add(26);
                typeIdList.add(93);
                typeIdList.add(21);
                typeIdList.add(107);
                typeIdList.add(130);
                typeIdList.add(25);
                typeIdList.add(27);
                typeIdList.add(55);
                typeIdList.add(66);
                typeIdList.add(54);
                typeIdList.add(65);
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                typeIdList.add(18);
                typeIdList.add(22);
                typeIdList.add(114);
                typeIdList.add(129);
                typeIdList.add(23);
                typeIdList.add(108);
                break;
            case CATEGORY_16:
                typeIdList.add(0);
                typeIdList.add(1);
                typeIdList.add(102);
                typeIdList.add(2);
                typeIdList.add(3);
                typeIdList.add(109);
                typeIdList.add(4);
                typeIdList.add(5);
                typeIdList.add(6);
                typeIdList.add(7);
                typeIdList.add(8);
                typeIdList.add(9);
                typeIdList.add(10);
                typeIdList.add(17);
                typeIdList.add(19);
                typeIdList.add(29);
                typeIdList.add(32);
                typeIdList.add(33);
                typeIdList.add(34);
                typeIdList.add(70);
                typeIdList.add(73);
                typeIdList.add(74);
                typeIdList.add(75);
                typeIdList.add(76);
                typeIdList.add(126);
                typeIdList.add(127);
                typeIdList.add(35);
                typeIdList.add(36);
                typeIdList.add(37);
                typeIdList.add(110);
                typeIdList.add(38);
                typeIdList.add(39);
                typeIdList.add(111);
                typeIdList.add(42);
                typeIdList.add(43);
                typeIdList.add(52);
                typeIdList.add(57);
                typeIdList.add(58);
                typeIdList.add(59);
                typeIdList.add(60);
                typeIdList.add(64);
                typeIdList.add(104);
                typeIdList.add(77);
                typeIdList.add(78);
                typeIdList.add(108);
                typeIdList.add(112);
                typeIdList.add(105);
                typeIdList.add(106);
                typeIdList.add(115);
                typeIdList.add(119);
                typeIdList.add(118);
                typeIdList.add(116);
                typeIdList.add(120);
                break;
            case CATEGORY_17:
                typeIdList.add(0);
                typeIdList.add(1);
                typeIdList.add(2);
                typeIdList.add(3);
                typeIdList.add(109);
                typeIdList.add(4);
                typeIdList.add(5);
                typeIdList.add(6);
                typeIdList.add(7);
                typeIdList.add(8);
                typeIdList.add(9);
                typeIdList.add(10);
                typeIdList.add(17);
                typeIdList.add(19);
                typeIdList.add(29);
                typeIdList.add(32);
                typeIdList.add(33);
                typeIdList.add(34);
                typeIdList.add(70);
                typeIdList.add(73);
                typeIdList.add(74);
                typeIdList.add(75);
                typeIdList.add(76);
                typeIdList.add(126);
                typeIdList.add(127);
                typeIdList.add(35);
                typeIdList.add(36);
                typeIdList.add(37);
                typeIdList.add(110);
                typeIdList.add(38);
                typeIdList.add(39);
                typeIdList.add(42);
                typeIdList.add(111);
                typeIdList.add(43);
                typeIdList.add(52);
                typeIdList.add(58);
                typeIdList.add(59);
                typeIdList.add(60);
                typeIdList.add(64);
                typeIdList.add(104);
                typeIdList.add(77);
                typeIdList.add(78);
                typeIdList.add(102);
                typeIdList.add(108);
                typeIdList.add(111);
                typeIdList.add(112);
                typeIdList.add(118);
                typeIdList.add(116);
                typeIdList.add(119);
                break;
            case CATEGORY_18:
                typeIdList.add(0);
                typeIdList.add(1);
                typeIdList.add(38);
                typeIdList.add(19);
                typeIdList.add(2);
                typeIdList.add(29);
                typeIdList.add(43);
                typeIdList.add(3);
                typeIdList.add(4);
                typeIdList.add(8);
                typeIdList.add(34);
                typeIdList.add(70);
                typeIdList.add(73);
                typeIdList.add(74);
                typeIdList.add(75);
                typeIdList.add(76);
                typeIdList.add(126);
                typeIdList.add(127);
                typeIdList.add(35);
                typeIdList.add(37);
                typeIdList.add(39);
                typeIdList.add(42);
                typeIdList.add(105);
                typeIdList.add(108);
                typeIdList.add(109);
                typeIdList.add(110);
                typeIdList.add(111);
                typeIdList.add(5);
                typeIdList.add(36);
                typeIdList.add(112);
                typeIdList.add(9);
                typeIdList.add(10);
                typeIdList.add(102);
                break;
            case CATEGORY_19:
                typeIdList.add(0);
                typeIdList.add(1);
                typeIdList.add(2);
                typeIdList.add(10);
                typeIdList.add(19);
                typeIdList.add(29);
                typeIdList.add(38);
                typeIdList.add(43);
                typeIdList.add(116);
                typeIdList.add(102);
                break;
            case CATEGORY_20:
                typeIdList.add(1);
                typeIdList.add(43);
                typeIdList.add(29);
                typeIdList.add(2);
                typeIdList.add(9);
                typeIdList.add(10);
                break;
            case CATEGORY_21:
                typeIdList.add(26);
                typeIdList.add(46);
                typeIdList.add(47);
                typeIdList.add(48);
                typeIdList.add(49);
                typeIdList.add(27);
                typeIdList.add(25);
                typeIdList.add(54);
                typeIdList.add(56);
                typeIdList.add(95);
                break;
            case CATEGORY_22:
                typeIdList.add(15);
                typeIdList.add(16);
                typeIdList.add(50);
                typeIdList.add(51);
                typeIdList.add(81);
                typeIdList.add(93);
                break;
            default:
                break;
        }
        // Unboxes into a primitive array; only int literals were added, so no element is null and
        // the unboxing cannot throw.
        int[] deviceTypeIds = new int[typeIdList.size()];
        int length = deviceTypeIds.length;
        for (int i = 0; i < length; i++) {
            deviceTypeIds[i] = typeIdList.get(i);
        }
        return deviceTypeIds;
    }

    /**
     * Result is 1 for certain device types and appDeviceIds, 2 when the device, its status source
     * or its status record is missing, and otherwise the stored online value.
     */
    public static int getOnlineStatus(Context context, String uid, String deviceId) {
        int isOnline = 2;
        DeviceManager deviceManager = DeviceManager.getInstance();
        Device device = deviceManager.getDevice(deviceId);
        if (device != null) {
            int deviceType = device.getDeviceType();
            int appDeviceId = device.getAppDeviceId();
            // These types and appDeviceIds skip the status lookup and always report 1;
            // isShowOnlineStatus hides the status for the same four deviceTypes but does not test
            // appDeviceId.
            if (deviceType == 16
                    || deviceType == 21
                    || deviceType == 28
                    || deviceType == 14
                    || appDeviceId == 6
                    || appDeviceId == 254
                    || appDeviceId == 65535) {
                isOnline = 1;
            } else {
                String statusDeviceId;
                // A sub-device's status comes from the device under the same uid and extAddr found
                // with 11 as the third argument; if that device is not found, 2 is returned at
                // once.
                if (isSubDevice(device)) {
                    Device statusDevice = deviceManager.getDeviceByExtAddr(uid, device.getExtAddr(), 11);
                    if (statusDevice == null) {
                        return isOnline;
                    }
                    statusDeviceId = statusDevice.getDeviceId();
                } else {
                    statusDeviceId = deviceId;
                }
                // For a device that is not a sub-device the status is keyed by its own id, and a
                // missing record keeps 2.
                DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getStatusByDeviceId(statusDeviceId);
                if (deviceStatus == null) {
                    isOnline = 2;
                } else {
                    isOnline = deviceStatus.getOnline();
                }
            }
        }
        return isOnline;
    }

    /**
     * 是否显示该类型设备的在线状态；getOnlineStatus 总是报在线的类型（16、21、28、14）不显示
     */
    public static boolean isShowOnlineStatus(int deviceType) {
        // E.g. type 16 gives false and type 1 gives true.
        return deviceType != 16 && deviceType != 21 && deviceType != 28 && deviceType != 14;
    }

    public static boolean isSubDevice(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        boolean isSubDevice;
        // Order matters: a standalone device, or one with appDeviceId 65533 or 768, is never a
        // sub-device even if its type is 5, 6, 7, 32 or 33; the type decides only after those
        // exclusions.
        if (ControllerManager.isStandaloneDevice(device)) {
            isSubDevice = false;
        } else if (device.getAppDeviceId() == 65533
                || device.getAppDeviceId() == 768) {
            isSubDevice = false;
        } else {
            isSubDevice = isCategory5Type(deviceType);
        }
        return isSubDevice;
    }

    public static boolean isGatewayLike(Device device) {
        if (device == null) {
            return false;
        }
        // The appDeviceIds 65533 and 768 are the same ones isSubDevice excludes, so a device
        // matched through either id is gateway-like and not a sub-device.
        boolean isGatewayLike = device.getAppDeviceId() == 65533 ||
                device.getDeviceType() == 36 ||
                device.getAppDeviceId() == 768;
        return isGatewayLike;
    }

    public static boolean isSpecialHubDevice(Device device) {
        if (device == null) {
            return false;
        }
        // Only types 64 and 104 match, and a null device gives false; isNoStatusDevice uses this
        // same test.
        boolean isSpecial = device.getDeviceType() == 64 ||
                device.getDeviceType() == 104;
        return isSpecial;
    }

    /**
     * 不显示状态文字的设备：配电箱类（64、104）
     */
    public static boolean isNoStatusDevice(Device device) {
        return isSpecialHubDevice(device);
    }

    /**
     * 是否为共享的设备。
     *
     * @param deviceId
     * @return
     */
    public static boolean isFamilyShared(String uid, String deviceId) {
        return DeviceManager.getInstance().isSharedDevice(deviceId);
    }

    public static boolean isSubDeviceType(Device device) {
        // No null check, so a null device throws NullPointerException; the accepted types are
        // those of isCategory5Type plus 36.
        int type = device.getDeviceType();
        return type == 6
                || type == 5
                || type == 36
                || type == 7
                || type == 32
                || type == 33;
    }


    public static boolean isCategory23Or22(int deviceType) {
        // True for 22 and 23 and for the five isCategory25Type values 25, 27, 54, 55 and 56.
        return deviceType == 23 || deviceType == 22 || isCategory25Type(deviceType);
    }

    public static boolean isSupportedScene(Device device, int appDeviceId) {
        // appDeviceId 95 is accepted only when a device is passed. Otherwise, and for any other
        // id, the answer is whether appDeviceId is one of the 16 category 10 type ids, e.g. 115 or
        // 130; the device is never read beyond the null check.
        if (device != null) {
            if (appDeviceId == 95) {
                return true;
            }
        }
        int[] typds = DeviceHelper.getCategory10TypeIds();
        for (int type : typds) {
            if (appDeviceId == type) {
                return true;
            }
        }
        return false;
    }


    public static boolean isCategory13Type(int deviceType) {
        // -1 is not in the category 13 list, so this guard only avoids building the array; the
        // result is the same without it.
        if (deviceType != -1) {
            int[] category13TypeIds = getTypeIds(CATEGORY_13);

            for (int category13TypeId : category13TypeIds) {
                if (deviceType == category13TypeId) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isCategory12Device(Device device) {
        boolean is6KeysDevice = false;
        if (device != null) {
            int deviceType = device.getDeviceType();
            // Linear search over the five category 12 ids 56, 55, 27, 25 and 54; a null device
            // stays false.
            int[] category12TypeIds = getTypeIds(CATEGORY_12);

            for (int category12TypeId : category12TypeIds) {
                if (deviceType == category12TypeId) {
                    is6KeysDevice = true;
                    break;
                }
            }
        }

        return is6KeysDevice;
    }


    /**
     * Maps deviceId to an online flag for a batch, finding each status in one of three ways; the
     * method is static synchronized, so calls run one at a time on the DeviceHelper class.
     */
    public static synchronized Map<String, Boolean> getOnlineMap(List<Device> deviceList, List<DeviceStatus> deviceStatuses) {
        Map<String, Boolean> deviceOnlineMap = new HashMap();
        // Returns an empty map when either list is null or there are no statuses, even though the
        // sub-device and gateway branches never read deviceStatuses.
        if (deviceList == null || deviceStatuses == null || deviceStatuses.isEmpty()) {
            return deviceOnlineMap;
        }

        DeviceStatusManager deviceStatusManager = DeviceStatusManager.getInstance();
        Set<String> set = new HashSet();
        for (Device device : deviceList) {
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            // A repeated id is handled only once, and a device with a null id is skipped, which
            // also keeps the later deviceId.equals call from throwing.
            boolean contain = set.contains(deviceId);
            if (contain || deviceId == null) {
                continue;
            }
            set.add(deviceId);
            // A sub-device's status is found in DeviceStatusManager by uid and extAddr, not in the
            // passed list.
            if (isSubDevice(device)) {
                DeviceStatus deviceStatus = deviceStatusManager.getStatusByExtAddr(uid, device.getExtAddr());
                if (deviceStatus != null) {
                    // Any non-zero online value counts as online.
                    boolean isOnline = deviceStatus.getOnline() != 0;
                    deviceOnlineMap.put(deviceId, isOnline);
                }
            } else if (ControllerManager.usesGatewayStatus(device)) {
                // A device that reports through its gateway takes the status found by uid alone.
                DeviceStatus deviceStatus = deviceStatusManager.getStatusByUid(uid);
                if (deviceStatus != null) {
                    boolean isOnline = deviceStatus.getOnline() != 0;
                    deviceOnlineMap.put(deviceId, isOnline);
                }
            } else {
                // Other devices scan the passed statuses for the first one with the same deviceId,
                // skipping null entries; the cost grows as devices times statuses.
                for (DeviceStatus deviceStatus : deviceStatuses) {
                    if (deviceStatus == null) {
                        continue;
                    }
                    if (deviceId.equals(deviceStatus.getDeviceId())) {
                        boolean isOnline = deviceStatus.getOnline() != 0;
                        deviceOnlineMap.put(deviceId, isOnline);
                        break;
                    }
                }
            }
        }

        set.clear();
        // A device whose status is not found gets no entry, so map.get returns null for it rather
        // than false.
        return deviceOnlineMap;
    }

    /**
     * 能源提醒设备
     *
     * @param uid
     * @param familyId
     */
    public static List<Device> getEnergyRemindDevices(String uid, String familyId) {
        // The result lists the family's devices whose status value1 is 0 and whose own push
        // setting does not block them; an empty list can mean the feature is off, the family
        // blocks it, familyId is empty, or no device matched.
        AppLogger.getCommonLogger().d("familyId:" + familyId);
        List<Device> energyRemindDevices = new ArrayList<>();
        // AppInfo's switch is checked before any database read.
        if (!AppInfo.isEnergyRemindEnabled()) {
            return energyRemindDevices;
        }
        MessagePushDao messagePushDao = new MessagePushDao();
        //家庭是否屏蔽了能源消息
        MessagePush familyEnergyPush = messagePushDao.getFamilyPush(familyId, 11);
        // Only isPush == 1 on the family record read with 11 blocks reminders; a missing record or
        // any other value lets the devices be checked. This query runs before familyId is tested
        // for emptiness.
        if (familyEnergyPush != null && familyEnergyPush.getIsPush() == 1) {
            return energyRemindDevices;
        }

        if (!StringUtil2.isEmpty(familyId)) {
            DeviceManager deviceManager = DeviceManager.getInstance();
            DeviceStatusManager statusManager = DeviceStatusManager.getInstance();
            // Every device DeviceManager lists for the family is checked, and one with a null
            // status is skipped.
            List<Device> devices = deviceManager.getFamilyDevices(familyId);
            MessagePushDao pushDao = new MessagePushDao();
            for (Device device : devices) {
                device.getUid();
                DeviceStatus deviceStatus = statusManager.getDeviceStatus(device);

                // For multi-endpoint devices only the type 19 entry is kept, and its status is
                // replaced by the one found by type, so the earlier getDeviceStatus result is
                // discarded for them.
                if (ControllerManager.isMultiEndpointDevice(device)) {
                    //这类设备只处理类型 19，并按设备类型取状态
                    if (device.getDeviceType() != 19) {
                        continue;
                    }
                    deviceStatus = statusManager.getStatusByType(device);
                }
                if (deviceStatus != null) {
                    //如果设备有记录且设置为不推送，则不提醒
                    boolean isRemindEnergy = false;
                    final String deviceId = device.getDeviceId();
                    // The per-device setting is read with 12; a device whose status is null never
                    // reaches this query.
                    MessagePush messagePush = pushDao.getDevicePush(familyId, deviceId, 12);
                    // Worked cases: value1 0 with no record, or with a record whose isPush is 0,
                    // is reminded; value1 0 with isPush 1 is not; any non-zero value1 is never
                    // reminded.
                    if (deviceStatus.getValue1() == 0) {
                        if (messagePush == null || messagePush.getIsPush() == 0) {//没有对应的设置或设置为推送
                            isRemindEnergy = true;
                        }
                    }
                    if (isRemindEnergy) {
                        energyRemindDevices.add(device);
                    }
                }
            }
        }
        AppLogger.getCommonLogger().d("energyRemindDevices:" + energyRemindDevices);
        return energyRemindDevices;
    }

    /**
     * 移除家庭中的设备
     *
     * @param familyId 家庭Id
     */
    public static void removeFamilyDevices(String uid, String familyId) {
        // An empty familyId returns before any deletion.
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        // The in-memory DeviceManager entries are cleared first, then the stored data: device rows
        // keyed by the session id from the application context, family-device links by the current
        // user, IR data by family, and frequent modes by uid and family.
        DeviceManager.getInstance().delete(familyId);
        DeviceDao deviceDao = new DeviceDao();
        deviceDao.delete(SessionUtil.getSessionId(ViHomeApplication.getContext()), familyId);
        FamilyDeviceDao.getInstance().deleteFamilyDevices(FamilyManager.getCurrentUserId(), familyId);
        KKIrDao.getInstance().delete(familyId);
        new FrequentlyModeDao().delete(uid, familyId);
    }

    /**
     * 默认的设备类型
     *
     * @return String
     */
    public static String getDefaultTypeStringList() {
        // Builds 26 type ids as strings on each call and hands them to SqlUtil.join.
        List<String> defDeviceTypes = new ArrayList<>();
        defDeviceTypes.add("5");
        defDeviceTypes.add("7");
        defDeviceTypes.add("33");
        defDeviceTypes.add("52");
        defDeviceTypes.add("58");
        defDeviceTypes.add("77");
        defDeviceTypes.add("78");
        defDeviceTypes.add("119");
        defDeviceTypes.add("43");
        defDeviceTypes.add("29");
        defDeviceTypes.add("101");
        defDeviceTypes.add("4");
        defDeviceTypes.add("34");
        defDeviceTypes.add("70");
        defDeviceTypes.add("73");
        defDeviceTypes.add("74");
        defDeviceTypes.add("75");
        defDeviceTypes.add("76");
        defDeviceTypes.add("126");
        defDeviceTypes.add("127");
        defDeviceTypes.add("35");
        defDeviceTypes.add("42");
        defDeviceTypes.add("109");
        defDeviceTypes.add("110");
        defDeviceTypes.add("111");
        defDeviceTypes.add("116");

        return SqlUtil.join(defDeviceTypes);
    }

    public static boolean isAnyFamilyConnected() {
        boolean connect = false;
        // Stops at the first family whose controller reports connected; with no family ids the
        // result stays false.
        List<String> familyIds = FamilyManager2.getFamilyIds();
        if (!CollectionUtil.isEmpty(familyIds)) {
            for (String familyId : familyIds) {
                connect = ControllerManager.isConnected(familyId);
                if (connect) {
                    break;
                }
            }
        }
        return connect;
    }

    /**
     * @param device 设备{@link Device}
     * @return 设备类型是否属于 CATEGORY_18
     */
    public static boolean isCategory18Device(Device device) {
        boolean ret = false;
        if (device != null) {
            // Type 5 is the one entry in the category 18 list that also needs a device check;
            // every other matching type is accepted by type alone, while a type 5 device that is
            // neither a hub sensor nor a mini hub sensor gives false.
            int[] categoryIds = getTypeIds(CATEGORY_18);
            for (int categoryId : categoryIds) {
                if (device.getDeviceType() == categoryId) {
                    ret = true;
                    // 类型 5 需要进一步区分
                    if (categoryId == 5) {
                        ret = isCategory5Device(device);
                    }
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * @param device 设备{@link Device}
     * @return 类型为 5 且属于两种网关之一
     */
    public static boolean isCategory5Device(Device device) {
        // No null check, so a null device throws NullPointerException; any type other than 5 gives
        // false without asking ControllerManager.
        int deviceType = device.getDeviceType();
        boolean ret1 = deviceType == 5
                && (ControllerManager.isHubSensor(device)
                || ControllerManager.isMiniHubSensor(device));
        return ret1;
    }


    /**
     * 删除设备及其相关数据（主机上报设备已删除时），本地没有该设备时不做处理
     */
    public static void deleteDevice(String uid, String deviceId) {
        // A null result from DeviceManager is logged and passed on, and deleteDeviceData returns
        // at once for null.
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        AppLogger.getDataLogger().info("deleteDevice uid:" + uid + ",deviceId:" + deviceId + ",device:" + device);
        deleteDeviceData(ViHomeApplication.getContext(), device);
    }

    /**
     * 删除设备及其相关数据
     *
     * @param context
     * @param device
     */
    public static void deleteDeviceData(Context context, Device device) {
        // Removes the device and, for a hub sub-device, every device that shares its extAddr. Only
        // the given device's remote binds, settings, extras and theme are removed; devices that
        // share the extAddr get only the per-id deletions in the final loop.
        if (device == null) return;
        ArrayList<String> deviceIds = new ArrayList<>();
        //在这儿删除联动
        deleteLinkageByDeviceId(context, device.getDeviceId());
        // deleteLinkageByDeviceId has already removed this device's linkage outputs, conditions
        // and scene binds, and the final loop repeats those three deletions for every collected
        // id, this one included.
        deleteZigbeeDevice(device.getDeviceId());
        DeviceSettingDao.getInstance().delete(device.getDeviceId());
        DeviceExtraDao.getInstance().delete(device.getDeviceId());
        // The device's own id goes in first, so the contains check below cannot add it a second
        // time.
        deviceIds.add(device.getDeviceId());
        String uid = device.getUid();
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Other devices are collected only when uid belongs to a hub and extAddr is non-empty;
        // otherwise the list holds just the device's own id.
        if (ControllerManager.getInstance().isHub(uid) && !TextUtils.isEmpty(device.getExtAddr())) {
            //取出同一 extAddr 的设备
            final List<Device> extDevices = deviceManager.getDevicesByExtAddr(uid, device.getExtAddr());
            //如果该子设备在App端存在
            Device tempDevice = deviceManager.getDevice(device.getDeviceId());
            // The manager copy is read here, before the loop below deletes it, so this check must
            // stay ahead of deviceManager.delete; appDeviceId 65535 leaves the devices sharing the
            // extAddr in place.
            if (tempDevice != null && tempDevice.getAppDeviceId() != 65535) {
                //查询应该删除的子设备
                for (Device extDevice : extDevices) {
                    // Null entries in the extAddr list are skipped, and ids already collected are
                    // not added again.
                    if (extDevice != null) {
                        if (!deviceIds.contains(extDevice.getDeviceId())) {
                            deviceIds.add(extDevice.getDeviceId());
                        }
                    }
                }
            }
        }
        ThemeDao.getInstance().delete(device.getDeviceId());
        // Type 107 is also removed through BleUtil, using the current family id rather than
        // anything read from the device's uid.
        if (device.getDeviceType() == 107) {
            BleUtil.removeDevice(context, FamilyManager2.getCurrentFamilyId(), device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr());
        }

        DeviceDao deviceDao = new DeviceDao();
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        SceneBindDao sceneBindDao = new SceneBindDao();
        AppLogger.getDataLogger().e("Need to delete devices " + deviceIds);
        // The session id is fetched once and reused for every device row deletion.
        String sessionId = SessionUtil.getSessionId(context);
        // For each id: linkage outputs, linkage conditions, scene binds, the DeviceManager cache
        // entry, the device row, IR data and frequent modes under the device's uid.
        for (String deviceId : deviceIds) {
            linkageOutputDao.delete("deviceId", deviceId);
            LinkageConditionDao.getInstance().delete("deviceId", deviceId);
            sceneBindDao.delete("deviceId", deviceId);
            deviceManager.delete(deviceId);
            deviceDao.delete(sessionId, deviceId);
            KKIrDao.getInstance().delete(deviceId);
            new FrequentlyModeDao().delete(uid, deviceId);
        }
    }

    /**
     * 删除联动
     *
     * @param context
     * @param deviceId
     */
    public static void deleteLinkageByDeviceId(Context context, String deviceId) {
        // Deletes linkage outputs, linkage conditions and scene binds whose deviceId column
        // matches the given id.
        AppLogger.getLinkageLogger().d("deleteLinkageByDeviceId:::mDeviceId:" + deviceId);

        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.delete("deviceId", deviceId);
        LinkageConditionDao.getInstance().delete("deviceId", deviceId);
        SceneBindDao sceneBindDao = new SceneBindDao();
        sceneBindDao.delete("deviceId", deviceId);
    }

    /**
     * 删除Zigbee设备，同时删除相应的遥控器绑定
     *
     * @param mDeviceId
     */
    public static void deleteZigbeeDevice(String mDeviceId) {
        // An empty id returns without touching RemoteBindDao.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        AppLogger.getDeviceLogger().i("删除Zigbee设备，同时删除对应的遥控器绑定；delete device deviceId = " + mDeviceId);
        new RemoteBindDao().delete(mDeviceId);
    }

    /**
     * Reads the channel from the third comma-separated field of the part before the first @:
     * "a,b,3@x" gives 3, and "a,b" gives -1.
     */
    public static int parseDeviceChannel(String extAddr) {
        int channel = -1;
        if (!TextUtils.isEmpty(extAddr)) {
            String[] extArr = extAddr.split("@");
            // Splitting "@" alone yields an empty array because trailing empty strings are
            // dropped, so the length check prevents an index error on extArr[0].
            if (extArr != null && extArr.length > 0) {
                String[] macArr = extArr[0].split(",");
                if (macArr != null && macArr.length >= 3) {
                    // A non-numeric third field, e.g. "a,b,c", is logged and leaves -1.
                    try {
                        channel = Integer.parseInt(macArr[2]);
                    } catch (NumberFormatException e) {
                        AppLogger.getCommonLogger().w(e);
                    }
                }
            }
        }
        return channel;
    }

    public static int getErrorCodeOnline(Device device) {
        // Returns 380001 for a wifi device and 380000 otherwise; getErrorCodeOffline returns the
        // opposite, so the two results always differ for the same device.
        if (ControllerManager.isWifiDevice(device)) {
            return 380001;
        } else {
            return 380000;
        }
    }

    public static int getErrorCodeOffline(Device device) {
        if (ControllerManager.isWifiDevice(device)) {
            return 380000;
        } else {
            return 380001;
        }
    }

    /**
     * 获取设备创建时间，网关绑定时间大于 0 时优先使用
     *
     * @param device
     * @return
     */
    public static long getDeviceCreateTime(Device device) {
        // A null device yields 0.
        long createTime = 0;
        if (device != null) {
            // For a hub model the uid's gateway bind time wins when it is positive; 0 or a
            // negative value falls back to the device's own createTime.
            if (ControllerManager.getInstance().isHubModel(device.getModel())) {
                UserGatewayBindDao userGatewayBind = UserGatewayBindDao.getInstance();
                long userGatewayBindCreateTime = userGatewayBind.getCreateTime(device.getUid());
                if (userGatewayBindCreateTime > 0) {// 优先使用网关的绑定时间
                    createTime = userGatewayBindCreateTime;
                } else {
                    createTime = device.getCreateTime();
                }
            } else {
                createTime = device.getCreateTime();
            }
        }
        return createTime;
    }

    /**
     * 创建时间排序语句
     *
     * @return
     */
    public static String getOrderByCreateTimeClause() {
        // The leading space lets the clause be appended right after the rest of a query.
        return " ORDER BY createTime DESC";
    }

    /**
     * 获取设备数据表的查询列
     *
     * @return
     */
    public static String getDeviceQueryColumns() {
        // Column list with a space at each end, giving " createTime,appDeviceId,extAddr,endpoint "
        // to splice between SELECT and FROM.
        return " createTime,"
                + "appDeviceId,"
                + "extAddr,"
                + "endpoint ";
    }

    public static boolean isCategory14Type(int deviceType) {
        // Eighteen hard-coded types, kept apart from getTypeIds, so changing a getTypeIds list
        // does not change this test.
        return deviceType == 14 || deviceType == 21 || deviceType == 107 || deviceType == 26
                || deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49
                || deviceType == 27 || deviceType == 25 || deviceType == 55 || deviceType == 54
                || deviceType == 56 || deviceType == 16 || deviceType == 93 || deviceType == 114
                || deviceType == 64 || deviceType == 104;
    }

    public static boolean isCategory25Type(int deviceType) {
        return deviceType == 25
                || deviceType == 27
                || deviceType == 54
                || deviceType == 55
                || deviceType == 56;
    }

    public static boolean isCategory23Type(int deviceType) {
        // Hard-coded and not read from getTypeIds(CATEGORY_23); it accepts 18 and 26 along with 22
        // and 23.
        return deviceType == 23
                || deviceType == 22
                || deviceType == 18
                || deviceType == 26;
    }

    public static boolean isCategory22Type(int deviceType) {
        // Seventeen types, including 24 and 28, which appear in no getTypeIds list.
        return deviceType == 22
                || deviceType == 23
                || deviceType == 24
                || deviceType == 26
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49
                || deviceType == 28
                || deviceType == 25
                || deviceType == 27
                || deviceType == 54
                || deviceType == 55
                || deviceType == 56
                || deviceType == 65
                || deviceType == 66
                || deviceType == 93;
    }

    public static boolean isCategory3Or109Type(int deviceType) {
        // Only 3, 109 and 73 match; isReversedCurtain returns this same answer.
        return deviceType == 3 ||
                deviceType == 109
                || deviceType == 73;
    }

    /**
     * 开合度反向的窗帘（value1 为 100 表示关），即 isCategory3Or109Type 的类型
     */
    public static boolean isReversedCurtain(int deviceType) {
        return isCategory3Or109Type(deviceType);
    }

    public static boolean isCategory26Type(int deviceType) {
        return deviceType == 26
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
    }

    public static boolean isCategory26Or30Type(int deviceType) {
        return deviceType == 26
                || deviceType == 30;
    }

    public static boolean isCategory4Type(int deviceType) {
        // Six types; 109 is also accepted by isCategory3Or109Type and isCategory3Type.
        return deviceType == 4 || deviceType == 34 ||
                deviceType == 35 || deviceType == 109
                || deviceType == 110 || deviceType == 111;
    }

    public static boolean isCategory3Type(int deviceType) {
        // Twenty-one hard-coded types, separate from any getTypeIds list.
        return deviceType == 3 || deviceType == 109
                || deviceType == 4 || deviceType == 8
                || deviceType == 34 || deviceType == 70
                || deviceType == 73 || deviceType == 74
                || deviceType == 75 || deviceType == 76
                || deviceType == 126 || deviceType == 127
                || deviceType == 35 || deviceType == 39
                || deviceType == 42 || deviceType == 111
                || deviceType == 37 || deviceType == 106
                || deviceType == 105 || deviceType == 110
                || deviceType == 118;
    }

    public static boolean isCategory5Type(int deviceType) {
        // Once the standalone and gateway exclusions have passed, this list decides isSubDevice.
        return deviceType == 6 || deviceType == 5 ||
                deviceType == 7 || deviceType == 32
                || deviceType == 33;
    }

    public static boolean isCategory8Type(int deviceType) {
        // Type 8 plus three larger ids that no getTypeIds list contains.
        return deviceType == 8 || deviceType == 373
                || deviceType == 372 || deviceType == 142;
    }

    public static boolean isUnknownType(int deviceType) {
        // Only 255 counts as unknown.
        return deviceType == 255;
    }

    public static boolean isCategory46To49Type(int deviceType) {
        return deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
    }

    public static boolean isCategory46Type(int deviceType) {
        // Accepts the same four types as isCategory46To49Type, which is isCategory26Type without
        // 26.
        return deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
    }

    /**
     * @param deviceType
     * @return 类型为 25、26、27 时返回 3，否则返回 -1
     */
    public static int getCategoryOfType(int deviceType) {
        // 22, 23 and 24 fail the first checks, and of the remaining types only 25, 26 and 27 give
        // 3; e.g. 46 gives -1.
        int category = deviceType != 22 && deviceType != 23 && deviceType != 24
                && (deviceType == 26 || deviceType == 27 || deviceType == 25) ? 3 : -1;

        return category;
    }

    /**
     * 获取设备分类区分码:
     *
     * @param deviceType
     * @return
     */
    public static int getTypeCategoryCode(int deviceType) {
        // 0 is returned for any type without a case, e.g. 4 or 29.
        int typeModel = 0;
        switch (deviceType) {
            case 0:
                // Codes are not the type ids themselves: type 0 maps to 2 and type 2 maps to 6.
                typeModel = 2;
                break;
            // Several pairs share a code: 1 and 102 give 1, 3 and 109 give 19, 21 and 107 give 17,
            // and 37 and 110 give 21.
            case 1:
            case 102:
                typeModel = 1;
                break;
            case 2:
                typeModel = 6;
                break;
            case 3:
            case 109:
                typeModel = 19;
                break;
            case 5:
                typeModel = 12;
                break;
            case 6:
                typeModel = 13;
                break;
            case 8:
                typeModel = 20;
                break;
            case 9:
                typeModel = 26;
                break;
            case 10:
                typeModel = 27;
                break;
            case 11:
                typeModel = 16;
                break;
            case 14:
                typeModel = 18;
                break;
            case 15:
                typeModel = 29;
                break;
            case 16:
                typeModel = 28;
                break;
            case 19:
                typeModel = 4;
                break;
            case 21:
            case 107:
                typeModel = 17;
                break;
            case 26:
                typeModel = 7;
                break;
            case 32:
                typeModel = 14;
                break;
            case 33:
                typeModel = 15;
                break;
            case 34:
                typeModel = 24;
                break;
            case 35:
                typeModel = 25;
                break;
            case 37:
            case 110:
                typeModel = 21;
                break;
            case 38:
                typeModel = 3;
                break;
            case 39:
                typeModel = 22;
                break;
            case 42:
                typeModel = 23;
                break;
            case 43:
                typeModel = 5;
                break;
            case 44:
                typeModel = 32;
                break;
            case 45:
                typeModel = 33;
                break;
            case 46:
                typeModel = 8;
                break;
            case 47:
                typeModel = 9;
                break;
            case 48:
                typeModel = 10;
                break;
            case 49:
                typeModel = 11;
                break;
            case 50:
                typeModel = 30;
                break;
            case 51:
                typeModel = 31;
                break;
            case 54:
                typeModel = 34;
                break;
            case 115:
                typeModel = 36;
                break;
            default:
                break;
        }
        return typeModel;
    }

}
