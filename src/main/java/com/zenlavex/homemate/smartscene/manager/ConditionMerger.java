/*
 * Loads a device's saved conditions of the statement type from LinkageConditionDao. It keeps only
 * those whose ids appear in neither the edited list nor the deleted list. A null device gives an
 * empty list, and conditions are matched by linkageConditionId alone.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备已保存的短语条件中除去正在编辑的和已删除的：编辑短语时用来检查新短语是否与其他短语重复
 */
public class ConditionMerger {
    /**
     * 个性化短语条件
     */
    private static final int STATEMENT_TYPE = 8;

    private ConditionMerger() {
    }

    /**
     * @param curConditions 正在编辑（新增或修改）的条件
     * @param delConditions 已删除的条件
     * @return 设备已保存的短语条件去掉正在编辑的和删除的（正在保存的短语不和自己比较）
     */
    public static List<LinkageCondition> mergeConditions(Device device, List<LinkageCondition> curConditions,
                                                         List<LinkageCondition> delConditions) {
        List<LinkageCondition> merged = new ArrayList<LinkageCondition>();
        // The query arguments are strings, so the type is passed as the text of STATEMENT_TYPE. A
        // null result from the DAO is handled like no rows.
        List<LinkageCondition> saved = device == null ? null
                : LinkageConditionDao.getInstance().findList("deviceId = ? and linkageType = ?",
                new String[]{device.getDeviceId(), String.valueOf(STATEMENT_TYPE)});
        if (saved != null) {
            for (LinkageCondition condition : saved) {
                if (!contains(curConditions, condition) && !contains(delConditions, condition)) {
                    merged.add(condition);
                }
            }
        }
        return merged;
    }

    private static boolean contains(List<LinkageCondition> list, LinkageCondition condition) {
        // A condition without an id is never found in either list, so it is always kept. A null
        // list also matches nothing.
        if (list != null && !StringUtil2.isEmpty(condition.getLinkageConditionId())) {
            for (LinkageCondition item : list) {
                if (StringUtil2.isEqual(item.getLinkageConditionId(), condition.getLinkageConditionId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
