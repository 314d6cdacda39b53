/*
 * Reorders linkage conditions so that the conditions of one device come last.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动条件列表
 */
public class LinkageConditionUtil {

    /**
     * 给设备新增条件前的条件列表：原列表（为空时新建）中不属于该设备的条件在前，
     * 该设备已有的条件接在后面，调用方据此移除该设备的第一条后再追加新条件。
     */
    public static List<LinkageCondition> moveDeviceConditionsLast(Device device, List<LinkageCondition> conditions, int conditionType,
                                                                  int relationType, String relation) {
        // Builds a new list and leaves the input untouched. Order within each group is kept and
        // null entries are dropped. With a null device, every condition stays in the first group.
        // conditionType, relationType and relation do not affect the result.
        List<LinkageCondition> result = new ArrayList<>();
        List<LinkageCondition> own = new ArrayList<>();
        if (conditions != null) {
            for (LinkageCondition condition : conditions) {
                if (condition == null) {
                    continue;
                }
                if (device != null && StringUtil2.isEqual(device.getDeviceId(), condition.getDeviceId())) {
                    own.add(condition);
                } else {
                    result.add(condition);
                }
            }
        }
        result.addAll(own);
        return result;
    }
}
