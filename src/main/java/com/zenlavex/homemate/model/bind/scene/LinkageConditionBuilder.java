/*
 * Static helpers for device-state linkage conditions. createCondition fills a LinkageCondition
 * from an optional device, a comparison value, a comparison operator and a status type.
 * getLinkageType turns a textual relation between conditions into the AND/OR type when the caller
 * gives no explicit linkage type.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;

import java.util.Locale;

/**
 * 生成设备状态类的联动条件
 */
public class LinkageConditionBuilder {
    /** 条件之间为“且” */
    public static final int RELATION_AND = 0;
    /** 条件之间为“或” */
    public static final int RELATION_OR = 1;

    private LinkageConditionBuilder() {
    }

    /**
     * @param device            条件所属设备
     * @param value             比较的值
     * @param condition         比较方式（如 3 大于等于，4 小于等于）
     * @param statusType        状态类型（条件类型）
     * @param linkageType       条件的联动类型，小于0时由 conditionRelation 得出
     * @param conditionRelation 联动条件之间的关系
     */
    public static LinkageCondition createCondition(Device device, int value, int condition, int statusType, int linkageType,
                                                   String conditionRelation) {
        LinkageCondition linkageCondition = new LinkageCondition();
        // With a null device, the condition gets no deviceId or uid, and only value, operator,
        // status type and linkage type are set.
        if (device != null) {
            linkageCondition.setDeviceId(device.getDeviceId());
            linkageCondition.setUid(device.getUid());
        }
        linkageCondition.setValue(value);
        linkageCondition.setCondition(condition);
        linkageCondition.setStatusType(statusType);
        // A linkageType of 0 or more is used as is; a negative value falls back to parsing
        // conditionRelation, so passing -1 with "or" gives RELATION_OR.
        linkageCondition.setLinkageType(linkageType >= 0 ? linkageType : getLinkageType(conditionRelation));
        return linkageCondition;
    }

    /**
     * 联动条件关系转为条件的联动类型：数字原样使用，or、|| 为“或”，其它（含空）为“且”
     */
    public static int getLinkageType(String conditionRelation) {
        if (TextUtils.isEmpty(conditionRelation)) {
            return RELATION_AND;
        }
        // Locale.ENGLISH keeps lower-casing independent of the device language; for example, the
        // Turkish locale would change how "OR" lowers.
        String relation = conditionRelation.trim().toLowerCase(Locale.ENGLISH);
        if (relation.matches("\\d+")) {
            // A string made only of digits is taken as the type itself, so " 1 " gives 1. A digit
            // string beyond int range makes parseInt throw NumberFormatException to the caller.
            return Integer.parseInt(relation);
        }
        // "OR" and "a || b" give RELATION_OR; "and", "xor" or any other text gives RELATION_AND,
        // because only the exact word "or" or a "||" counts.
        return relation.equals("or") || relation.contains("||") ? RELATION_OR : RELATION_AND;
    }
}
