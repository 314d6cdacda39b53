/*
 * Result event of modifying a linkage. The constructor fixes the linkage id, name, type and
 * updateTime, while conditions, outputs and deleted items are filled in afterwards through setters
 * as maps from list name to list. The six named getters each look up one fixed key in one of these
 * maps through the shared get helper. They return null when the map holds no list under that key
 * or when the map itself was set to null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改联动的结果。条件、输出和删除项按 Linkage.SET_LINKAGE_* 中的列表名分组。
 */
public class SetLinkageEvent extends BaseEvent {

    private long updateTime;
    private String linkageId;
    private String linkageName;
    private int type;
    private String conditionRelation;
    /**
     * The three maps start empty, so before any setter runs the named getters return null instead
     * of throwing; a setter may also replace a map with null, which get handles.
     */
    private Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
    private Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
    private Map<String, List<LinkageFail>> deleteMap = new HashMap<>();
    /**
     * exitList has no initial value and no element type, and it stays null until setExitList runs.
     */
    private List exitList;

    public SetLinkageEvent(int cmd, long serial, int result, String uid, long updateTime, String linkageId,
                           String linkageName, int type) {
        super(cmd, serial, uid, result);
        this.updateTime = updateTime;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConditionRelation() {
        return conditionRelation;
    }

    public void setConditionRelation(String conditionRelation) {
        this.conditionRelation = conditionRelation;
    }

    public Map<String, List<LinkageCondition>> getLinkageConditionMap() {
        return linkageConditionMap;
    }

    public void setLinkageConditionMap(Map<String, List<LinkageCondition>> linkageConditionMap) {
        this.linkageConditionMap = linkageConditionMap;
    }

    public Map<String, List<LinkageOutput>> getLinkageOutputMap() {
        return linkageOutputMap;
    }

    public void setLinkageOutputMap(Map<String, List<LinkageOutput>> linkageOutputMap) {
        this.linkageOutputMap = linkageOutputMap;
    }

    public Map<String, List<LinkageFail>> getDeleteMap() {
        return deleteMap;
    }

    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public List getExitList() {
        return exitList;
    }

    public void setExitList(List exitList) {
        this.exitList = exitList;
    }

    /**
     * Reads the list stored under linkageConditionAddList; the producer of the map must use this
     * exact key string, or the getter returns null.
     */
    public List<LinkageCondition> getLinkageConditionAddList() {
        return get(linkageConditionMap, "linkageConditionAddList");
    }

    public List<LinkageCondition> getLinkageConditionModifyList() {
        return get(linkageConditionMap, "linkageConditionModifyList");
    }

    /**
     * Both deletion getters read from deleteMap, which holds LinkageFail items for conditions and
     * outputs alike, under separate keys.
     */
    public List<LinkageFail> getLinkageConditionDeleteList() {
        return get(deleteMap, "linkageConditionDeleteList");
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return get(linkageOutputMap, "linkageOutputAddList");
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return get(linkageOutputMap, "linkageOutputModifyList");
    }

    public List<LinkageFail> getLinkageOutputDeleteList() {
        return get(deleteMap, "linkageOutputDeleteList");
    }

    /**
     * Returns null for a null map and otherwise the map's value for the key, which is also null
     * when the key is absent; an empty map gives null for every key.
     */
    private static <T> List<T> get(Map<String, List<T>> map, String key) {
        return map == null ? null : map.get(key);
    }
}
