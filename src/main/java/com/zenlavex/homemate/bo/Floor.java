/*
 * One floor of a family with id, name and sequence; floorId is settable, while familyId and
 * sequence have no accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * 楼层（floor表）
 */
public class Floor extends BaseBo {
    private String floorId;
    private String floorName;
    private String familyId;
    private int sequence;

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }
}
