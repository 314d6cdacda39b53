/*
 * Persists home-screen widget items per account in the widget table, keyed by widgetId. The typle
 * column separates two kinds, "device" and "scene". Items are built from Device or Scene objects,
 * with ids formed from the user name, the kind and the device id or scene number. saveScenes first
 * deletes the account's scene widgets, while saveDevices deletes nothing first. Both stamp
 * increasing createTime values, so getWidgetItems returns items in the order they were given.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面小部件项（widget表）
 */
public class WidgetDao extends BaseDao<WidgetItem> {
    public WidgetDao() {
        tableName = "widget";
    }

    @Override
    public ContentValues toContentValues(WidgetItem bo) {
        return toValues(bo);
    }

    @Override
    public WidgetItem parseCursor(Cursor cursor) {
        return fromCursor(cursor, WidgetItem.class);
    }

    @Override
    public void save(WidgetItem bo) {
        saveOrUpdateWhere(bo, "widgetId = ?", keyArgs(bo, "widgetId"));
    }

    public List<WidgetItem> getWidgetItems(String userName, String typle) {
        // Returns the live items of one kind for one account, oldest first by createTime.
        return findList("delFlag = 0 and userName = ? and typle = ? order by createTime",
                new String[]{StringUtil2.nullToEmpty(userName), StringUtil2.nullToEmpty(typle)});
    }

    public WidgetItem getWidgetItem(String userName, String sceneNo) {
        return findFirst("delFlag = 0 and userName = ? and sceneNo = ?",
                new String[]{StringUtil2.nullToEmpty(userName), StringUtil2.nullToEmpty(sceneNo)});
    }

    /**
     * 修改小部件的图标
     */
    public void updateSrcId(String widgetId, int srcId) {
        ContentValues cv = new ContentValues();
        cv.put("srcId", srcId);
        // The values hold only srcId, so this update writes that single column of the row with
        // this widgetId.
        updateWhere(cv, "widgetId = ?", new String[]{StringUtil2.nullToEmpty(widgetId)});
    }

    public void deleteByType(String typle) {
        // Matches on typle alone, with no userName condition, so the widgets of that kind are
        // removed for every account.
        deleteByField("typle", typle);
    }

    /**
     * 把设备保存为该账号的设备小部件，图标按设备类型取，状态初始为关
     */
    public void saveDevices(String userName, List<Device> devices) {
        // A null list does nothing. Null entries inside the list are skipped in the loop.
        if (devices == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<WidgetItem> items = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            if (device == null) {
                continue;
            }
            WidgetItem item = new WidgetItem();
            // The widgetId is derived from its parts, e.g. user u1 and device d1 give
            // u1_device_d1, so saving the same device again targets the same key.
            item.setWidgetId(userName + "_device_" + device.getDeviceId());
            item.setUserName(userName);
            item.setTyple("device");
            item.setUid(device.getUid());
            item.setDeviceId(device.getDeviceId());
            item.setWidgetName(device.getDeviceName());
            item.setRoomId(device.getRoomId());
            item.setDeviceType(device.getDeviceType());
            // New device widgets start with status "0", the off state.
            item.setStatus("0");
            // Adding the index keeps createTime values distinct and increasing, so the list order
            // survives the createTime sort in getWidgetItems; e.g. now = 1000 gives 1000, 1001,
            // 1002.
            item.setCreateTime(now + i);
            items.add(item);
        }
        saveAll(items);
    }

    /**
     * 把选中的情景保存为该账号的情景小部件（替换该账号原来的情景小部件），图标取情景的pic
     */
    public void saveScenes(String userName, List<Scene> scenes) {
        // This account's existing scene widgets are deleted first, whatever their delFlag, so
        // scenes left out of the new list disappear.
        deleteWhere("userName = ? and typle = ?", new String[]{StringUtil2.nullToEmpty(userName), "scene"});
        long now = System.currentTimeMillis();
        List<WidgetItem> items = new ArrayList<>();
        // There is no null check here, unlike saveDevices, so scenes and each entry in it must be
        // non-null.
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            WidgetItem item = new WidgetItem();
            item.setWidgetId(userName + "_scene_" + scene.getSceneNo());
            item.setUserName(userName);
            item.setTyple("scene");
            item.setUid(scene.getUid());
            item.setSceneNo(scene.getSceneNo());
            item.setWidgetName(scene.getSceneName());
            item.setSrcId(scene.getPic());
            item.setCreateTime(now + i);
            items.add(item);
        }
        saveAll(items);
    }
}
