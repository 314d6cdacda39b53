/*
 * Sends floor and room requests: adding, renaming and querying floors, and adding, modifying and
 * querying rooms. Each call builds a fresh request object bound to the app context and overrides
 * its result hook with an empty body, then attaches a listener before starting the request. Add
 * and modify calls wrap the caller's DataCallback so that only the matching event type
 * (AddFloorEvent, ModifyFloorEvent, AddRoomEvent, ModifyRoomEvent) is forwarded, along with the
 * floor or room taken from it. Query calls attach the caller's listener directly, so it receives
 * the raw BaseEvent.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.model.AddFloorRequest;
import com.zenlavex.homemate.model.AddRoomRequest;
import com.zenlavex.homemate.model.ModifyFloorRequest;
import com.zenlavex.homemate.model.ModifyRoomRequest;
import com.zenlavex.homemate.model.QueryFloorRequest;
import com.zenlavex.homemate.model.QueryRoomRequest;

/**
 * 楼层和房间相关的接口
 */
public class FloorRoomApi extends BaseApi {
    /**
     * Read once at class initialisation and passed to every request constructor in this class.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * Private so the class is used only through its static methods.
     */
    private FloorRoomApi() {

    }

    /**
     * 添加楼层
     *
     * @param userId   用户名
     * @param name     楼层名称
     * @param position 楼层位置
     * @param listener 控制结果
     */
    public static void addFloor(String userId, String name, String position, ControlResultCallback.DataCallback listener) {
        // The empty onAddFloorResult leaves results to the listener set below.
        AddFloorRequest floorAdd = new AddFloorRequest(appContext) {
            @Override
            public void onAddFloorResult(Floor floor, int i) {

            }
        };
        // Only an AddFloorEvent reaches the DataCallback, with getFloor() as the data; a null
        // listener or another event type gets no call.
        floorAdd.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddFloorEvent) {
                    listener.onDataReturn(baseEvent, ((AddFloorEvent) baseEvent).getFloor());
                }
            }
        });
        // The family id is taken from FamilyManager2.getCurrentFamilyId() at call time, not from
        // the caller, unlike addRoom, which takes familyId as a parameter.
        floorAdd.addFloor(userId, com.zenlavex.homemate.model.family.FamilyManager2.getCurrentFamilyId(), name);
    }

    /**
     * 修改楼层
     *
     * @param userId   用户名
     * @param floorId  楼层id
     * @param name     修改后楼层名
     * @param listener 控制结果
     */
    public static void modifyFloor(String userId, String floorId, String name, ControlResultCallback.DataCallback listener) {
        ModifyFloorRequest modifyFloorRequest = new ModifyFloorRequest(appContext) {
            @Override
            public void onModifyResult(String updateFloorInfo, long updateTime, int result) {

            }
        };
        // Forwards only a ModifyFloorEvent, handing over getFloor().
        modifyFloorRequest.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof ModifyFloorEvent) {
                    listener.onDataReturn(baseEvent, ((ModifyFloorEvent) baseEvent).getFloor());
                }
            }
        });
        // The second argument is passed as null; only userId, floorId and the new name are filled
        // in.
        modifyFloorRequest.modify(userId, null, floorId, name);
    }

    /**
     * 查询楼层
     *
     * @param userId   用户名
     * @param floorId  楼层id
     * @param listener 控制结果
     */
    public static void queryFloors(String userId, String floorId, ControlResultCallback listener) {
        QueryFloorRequest floorQuery = new QueryFloorRequest(appContext) {
            @Override
            public void onQueryResult(long taskResult, int total, String currentFloorFamily) {

            }
        };
        // The caller's listener is attached directly, so it must read the floor data out of the
        // raw event itself.
        floorQuery.setEventDataListener(listener);
        floorQuery.query(userId, floorId);
    }

    /**
     * 新增房间
     *
     * @param userId     用户名
     * @param familyId   家庭id
     * @param floorId    所属楼层id
     * @param roomSerial 房间位置
     * @param listener   控制结果
     */
    public static void addRoom(String userId, String familyId, String floorId, int roomSerial, ControlResultCallback.DataCallback listener) {
        AddRoomRequest roomAdd = new AddRoomRequest(appContext) {
            @Override
            public void onAddResult(Room room, int result) {

            }
        };
        // Only an AddRoomEvent is forwarded, with getRoom() as the data.
        roomAdd.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddRoomEvent) {
                    listener.onDataReturn(baseEvent, ((AddRoomEvent) baseEvent).getRoom());
                }
            }
        });
        // familyId, floorId and roomSerial are passed as given; nothing here checks them.
        roomAdd.add(userId, familyId, floorId, roomSerial);
    }

    /**
     * 修改房间
     *
     * @param room     房间对象
     * @param listener 控制结果
     */
    public static void modifyRoom(Room room, ControlResultCallback.DataCallback listener) {
        ModifyRoomRequest roomModify = new ModifyRoomRequest(appContext) {
            @Override
            public void onModifyResult(long taskResult, int result) {

            }
        };
        // Forwards only a ModifyRoomEvent, handing over getRoom().
        roomModify.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof ModifyRoomEvent) {
                    listener.onDataReturn(baseEvent, ((ModifyRoomEvent) baseEvent).getRoom());
                }
            }
        });
        // The whole Room object is sent, so the caller fills in every field the change needs
        // before calling.
        roomModify.modify(room);
    }

    /**
     * 查询房间
     *
     * @param userId   用户名
     * @param floorId  楼层id
     * @param listener 控制结果
     */
    public static void queryRooms(String userId, String floorId, ControlResultCallback listener) {
        QueryRoomRequest roomQuery = new QueryRoomRequest(appContext) {
            @Override
            public void onQueryResult(String floorId, int total) {

            }
        };
        // The caller's listener is attached directly and receives the raw BaseEvent for the room
        // query.
        roomQuery.setEventDataListener(listener);
        roomQuery.query(userId, floorId);
    }
}
