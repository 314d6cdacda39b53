/*
 * Orders devices that have no user-set order by creation time, oldest first, then by device id
 * compared as text.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * 未设置顺序的设备：按创建时间先后，再按设备 id
 */
public class SequenceComparator implements Comparator<Device> {
    @Override
    public int compare(Device d1, Device d2) {
        int byTime = Long.compare(d1.getCreateTime(), d2.getCreateTime());
        if (byTime != 0) {
            return byTime;
        }
        // String.valueOf turns a null id into "null", which is then compared as ordinary text.
        return String.valueOf(d1.getDeviceId()).compareTo(String.valueOf(d2.getDeviceId()));
    }
}
