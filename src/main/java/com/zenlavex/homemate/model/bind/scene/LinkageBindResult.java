/*
 * A Serializable bean that carries the result of adding or changing a linkage: the linkage itself,
 * conditions and outputs grouped in maps keyed by string, delete failures in a similar map, and a
 * raw exit list. It holds no logic. Setters store the given references as they are, so later
 * changes to a passed-in map or list show through the getters.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 添加/修改联动的结果：联动本身、成功与失败的条件和输出、删除失败项、退出列表
 */
public class LinkageBindResult implements Serializable {
    private Linkage linkage;
    private Map<String, List<LinkageCondition>> linkageConditionMap;
    private Map<String, List<LinkageOutput>> linkageOutputMap;
    private Map<String, List<LinkageFail>> deleteMap;
    /**
     * This is a raw List with no element type, so callers must cast its elements themselves.
     */
    private List exitList;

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

    public Map<String, List<LinkageFail>> getDeleteMap() {
        return deleteMap;
    }

    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    /**
     * The stored reference is returned directly; it is null until setExitList is called.
     */
    public List getExitList() {
        return exitList;
    }

    public void setExitList(List exitList) {
        this.exitList = exitList;
    }

    @Override
    public String toString() {
        // Each field uses its own toString, and a null field prints as "null". Large maps make
        // this string long.
        return "LinkageBindResult{linkage=" + linkage + ", linkageConditionMap=" + linkageConditionMap
                + ", linkageOutputMap=" + linkageOutputMap + ", deleteMap=" + deleteMap + ", exitList=" + exitList + '}';
    }
}
