/*
 * Orders devices by their sequence number, smallest first, and breaks ties by creation time.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * 用户设置了顺序的设备：按 sequence 从小到大，相同时按创建时间
 */
public class SortOrderComparator implements Comparator<Device> {
    @Override
    public int compare(Device d1, Device d2) {
        // Integer.compare avoids the overflow that subtracting two large sequences could cause.
        int bySequence = Integer.compare(d1.getSequence(), d2.getSequence());
        return bySequence != 0 ? bySequence : Long.compare(d1.getCreateTime(), d2.getCreateTime());
    }
}
