/*
 * Holds the home screen's family and room lists and their selected positions, filled on a
 * background executor and reported to the fragment on the main thread. refresh reads families and
 * rooms and then reports whether the default room is shown. loadRooms reads rooms only and reports
 * the change plus the selected room. Each read builds a new list outside the lock and swaps it in
 * together with its position under the lock, so getters never pair a list with another list's
 * position. setRooms and replaceRoom apply changes passed in and notify the fragment on the
 * calling thread.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的家庭和房间数据：在后台读取当前用户的家庭、当前家庭的房间，读完后在主线程通知 HomeFragment。
 * 选中的房间按用户和家庭缓存，下次进入时恢复。读取 rooms 时请对本对象加锁。
 */
public class RoomManager {
    /**
     * Cleared by release. Every callback checks it for null because a read or post may finish
     * after the page is gone.
     */
    private HomeFamilyLoader.OnSwitchFamilyListener fragment;
    private final HomeFamilyLoader loader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Family> families = new ArrayList<>();
    private List<Room> rooms = new ArrayList<>();
    private int selectedRoomPosition;
    private int selectedFamilyPosition;

    public RoomManager(HomeFamilyLoader.OnSwitchFamilyListener fragment, Context context) {
        this.fragment = fragment;
        this.loader = new HomeFamilyLoader(context);
    }

    /**
     * 重新读取家庭和房间，完成后按默认房间的显示状态刷新首页
     */
    public void refresh() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                readFamilies();
                readRooms();
                // Read on the worker thread and captured as final, so the posted callback does no
                // store access on the main thread.
                final boolean showDefaultRoom = loader.isDefaultRoomShown(FamilyManager2.getCurrentFamilyId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            fragment.onDefaultRoomStateChanged(showDefaultRoom);
                        }
                    }
                });
            }
        });
    }

    /**
     * 只重新读取房间
     */
    public void loadRooms() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                readRooms();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyRoomsChanged();
                    }
                });
            }
        });
    }

    private void readFamilies() {
        List<Family> list = loader.loadFamilies();
        // Position falls back to 0 when the current family is not in the list.
        int position = loader.indexOfFamily(list, FamilyManager2.getCurrentFamilyId());
        synchronized (this) {
            families = list;
            selectedFamilyPosition = position;
        }
    }

    private void readRooms() {
        String familyId = FamilyManager2.getCurrentFamilyId();
        List<Room> list = loader.loadRooms(familyId);
        // Falls back to the first room when nothing is cached or the cached room no longer exists.
        int position = loader.indexOfCachedRoom(list, familyId);
        AppLogger.roomLog().debug("familyId:" + familyId + ",rooms:" + list.size() + ",selected:" + position);
        synchronized (this) {
            rooms = list;
            selectedRoomPosition = position;
        }
    }

    private void notifyRoomsChanged() {
        if (fragment != null) {
            fragment.onRoomsChanged();
            // Reads the position through the synchronized getter, since a worker may be swapping
            // it.
            fragment.switchRoom(getSelectedRoomPosition());
        }
    }

    public synchronized List<Family> getFamilies() {
        return families;
    }

    public synchronized int getSelectedFamilyPosition() {
        return selectedFamilyPosition;
    }

    /**
     * Returns the live list, not a copy. replaceRoom can still set its entries later.
     */
    public synchronized List<Room> getRooms() {
        return rooms;
    }

    public synchronized int getSelectedRoomPosition() {
        return selectedRoomPosition;
    }

    /**
     * 多于一个房间时才能切换房间
     */
    public synchronized boolean isArrowEnabled() {
        return rooms != null && rooms.size() > 1;
    }

    /**
     * 记住选中的房间
     */
    public void selectRoom(int position) {
        Room room;
        synchronized (this) {
            // Out-of-range positions are ignored, leaving the previous selection and cache
            // untouched.
            if (position < 0 || position >= rooms.size()) {
                return;
            }
            selectedRoomPosition = position;
            room = rooms.get(position);
        }
        // Persisted outside the lock, so storage work does not block readers.
        loader.saveSelectedRoom(FamilyManager2.getCurrentFamilyId(), room);
    }

    /**
     * 房间选择界面返回的房间列表和选中位置
     */
    public void setRooms(List<Room> newRooms, int index) {
        if (newRooms == null) {
            return;
        }
        synchronized (this) {
            // Copied so the caller's list and this one change independently, and so replaceRoom's
            // set works even if the input is unmodifiable.
            rooms = new ArrayList<>(newRooms);
        }
        // An index outside the new list keeps the previous selected position, while the rooms are
        // still replaced and reported.
        selectRoom(index);
        notifyRoomsChanged();
    }

    /**
     * 编辑后的房间替换 position 处的房间
     */
    public void replaceRoom(Room room, int position) {
        synchronized (this) {
            // Only the entry is swapped, so the list size and other positions stay valid.
            if (room == null || position < 0 || position >= rooms.size()) {
                return;
            }
            rooms.set(position, room);
        }
        if (fragment != null) {
            fragment.onRoomsChanged();
            fragment.updateRoomBackground(position);
        }
    }

    public void release() {
        // Drops pending main-thread callbacks. A background read still running can post
        // afterwards, which is why callbacks check fragment for null.
        mainHandler.removeCallbacksAndMessages(null);
        fragment = null;
    }
}
