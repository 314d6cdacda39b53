/*
 * Result of querying the full status of clothes horses, holding an ArrayList of
 * ClotheShorseAllStatus; the constructor takes the list before cmd, serial and result.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.ArrayList;

/**
 * 晾衣架全部状态的查询结果
 */
public class ClotheShorseAllStatusEvent extends BaseEvent {

    private ArrayList<ClotheShorseAllStatus> statusList;

    public ClotheShorseAllStatusEvent(ArrayList<ClotheShorseAllStatus> statusList, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.statusList = statusList;
    }

    public ArrayList<ClotheShorseAllStatus> getStatusList() {
        return statusList;
    }
}
