/*
 * Reply to adding a linkage. It holds the linkage, its condition and output lists grouped by list
 * name, and an exit list, all filled through setters after construction. The list getters look up
 * fixed key names in the maps.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加联动的结果。条件和输出按列表名分组，如 "linkageConditionAddList"、"linkageOutputAddListFail"。
 */
public class AddLinkageEvent extends BaseEvent {

    private Linkage linkage;
    /**
     * These maps start empty, but the setters accept null, which is why the list getters check for
     * a null map.
     */
    private Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
    private Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
    /**
     * A raw list, set only through setExitList and null until then.
     */
    private List exitList;

    public AddLinkageEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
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

    /**
     * 添加联动不会删除条件或输出，删除表始终为空
     */
    public Map<String, List<LinkageFail>> getDeleteMap() {
        return new HashMap<>();
    }

    public List getExitList() {
        return exitList;
    }

    public void setExitList(List exitList) {
        this.exitList = exitList;
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        // Returns null when the map is null or has no list under that key.
        return linkageConditionMap == null ? null : linkageConditionMap.get("linkageConditionAddList");
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return linkageOutputMap == null ? null : linkageOutputMap.get("linkageOutputAddList");
    }
}
