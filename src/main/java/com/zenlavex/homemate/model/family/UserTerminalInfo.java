/*
 * Serializable record of one phone's enter or leave state for one family geofence, sent as a list
 * by UserTerminalReporter. Its fields are public and set directly, and toString prints all four.
 */
package com.zenlavex.homemate.model.family;

import java.io.Serializable;

/**
 * 终端（手机）在某个家庭地理围栏的进出状态，上报给服务器
 */
public class UserTerminalInfo implements Serializable {
    public String familyId;
    /** 手机标识 */
    public String identifier;
    /** 1 进入，2 离开 */
    public int value;
    /** 围栏json：longitude、latitude、radius */
    public String geofence;

    @Override
    public String toString() {
        return "UserTerminalInfo{familyId='" + familyId + "', identifier='" + identifier + "', value=" + value
                + ", geofence='" + geofence + "'}";
    }
}
