/*
 * Sends command 9 to rename a floor and remembers the floor id for the answer. The answer is
 * normalized into a ModifyFloorEvent whose floor is parsed from a successful payload; when a floor
 * is present, it is stored under the remembered id and the floor view is refreshed. onModifyResult
 * then always gets the floor id, the server's updateTime and the result code, and the
 * ModifyFloorEvent goes on to the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;

/**
 * 修改楼层名称，成功时更新本地楼层
 */
public abstract class ModifyFloorRequest extends CommandRequest {
    private String floorId;

    public ModifyFloorRequest(Context context) {
        super(9);
    }

    /**
     * @param familyId 为空时用当前家庭
     */
    public void modify(String userId, String familyId, String floorId, String floorName) {
        this.floorId = floorId;
        // A null or empty familyId falls back to the current family, so a caller renaming a floor
        // in another family must pass that family's id.
        send(payload("userId", userId, "familyId", TextUtils.isEmpty(familyId) ? FamilyManager2.getCurrentFamilyId() : familyId,
                "floorId", floorId, "floorName", floorName));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        ModifyFloorEvent floorEvent;
        if (event instanceof ModifyFloorEvent) {
            floorEvent = (ModifyFloorEvent) event;
        } else {
            Floor floor = null;
            if (event.isSuccess()) {
                try {
                    floor = EventDataParser.parseFloor(data(event));
                } catch (Exception e) {
                    AppLogger.roomLog().error(e);
                }
            }
            floorEvent = new ModifyFloorEvent(event.getCmd(), event.getSerial(), event.getResult(), floor);
            floorEvent.setPayloadJson(event.getPayloadJson());
        }
        Floor floor = floorEvent.getFloor();
        if (floorEvent.isSuccess() && floor != null) {
            FloorManager.getInstance().insertFloor(floorId, floor);
            ViewEvent.postViewEvent("floor");
        }
        AppLogger.roomLog().debug("modify floor result:" + floorEvent);
        // updateTime is read from the raw answer's payload, not from the parsed floor.
        onModifyResult(floorId, data(event).optLong("updateTime"), floorEvent.getResult());
        return floorEvent;
    }

    /**
     * @param updateFloorInfo 修改的楼层id
     * @param updateTime      服务器的修改时间，没有时为0
     */
    public abstract void onModifyResult(String updateFloorInfo, long updateTime, int result);
}
