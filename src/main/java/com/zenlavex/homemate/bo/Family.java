/*
 * One family row: id, name, creator, a user id, picture, position and geofence text, user type and
 * sequence. Name, picture and userid can be set; userid has a setter but no getter, and familyId
 * is read-only.
 */
package com.zenlavex.homemate.bo;

/**
 * 家庭（family表）；userType 0 管理员，1 普通成员，2 创建者
 */
public class Family extends BaseBo {
    private String familyId;
    private String familyName;
    private String creator;
    private String userid;
    private String pic;
    private String position;
    private String geofence;
    /**
     * The codes are listed in the class comment; nothing here checks that a value stays within 0
     * to 2.
     */
    private int userType;
    private int sequence;

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getCreator() {
        return creator;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPosition() {
        return position;
    }

    public String getGeofence() {
        return geofence;
    }

    public int getUserType() {
        return userType;
    }
}
