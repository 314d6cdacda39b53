/*
 * A room row belonging to a floor and a family, with a name, type, image and display sequence.
 * Most fields have both a getter and a setter. familyId is read-only and userName is write-only,
 * so this class can never move a room to another family.
 */
package com.zenlavex.homemate.bo;

/**
 * 房间（room表）；roomType 14 为自定义房间
 */
public class Room extends BaseBo {
    private String roomId;
    private String roomName;
    private String floorId;
    private String familyId;
    private String userName;
    /**
     * Only the value 14 is given a meaning, a custom room; this class defines no other values.
     */
    private int roomType;
    private String imgUrl;
    /**
     * Defaults to 0, so rooms that are never given an order all share the same value 0.
     */
    private int sequence;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
