/*
 * Floor deletion reply with no uid for BaseEvent; keeps the floorId passed in for getFloorId.
 */
package com.zenlavex.homemate.event;

/**
 * 删除楼层的结果
 */
public class DeleteFloorEvent extends BaseEvent {

    private String floorId;

    public DeleteFloorEvent(int cmd, long serial, int result, String floorId) {
        super(cmd, serial, result);
        this.floorId = floorId;
    }

    public String getFloorId() {
        return floorId;
    }
}
