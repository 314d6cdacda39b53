/*
 * A linkage row with id, name, family, condition relation text, type, pause flag and sequence; id,
 * name, family and sequence can be set. Its three static arrays name the JSON keys read from a
 * set-linkage reply.
 */
package com.zenlavex.homemate.bo;

/**
 * 联动（linkage表）；type 0 本地联动，1 服务器联动
 */
public class Linkage extends BaseBo {
    private String linkageId;
    private String linkageName;
    private String familyId;
    private String conditionRelation;
    private int type;
    private int isPause;
    private int sequence;

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 修改联动回复中存放新增/修改的输出、条件以及删除项的json键
     */
    public static final String[] SET_LINKAGE_OUTPUT_LIST = {"linkageOutputAddList", "linkageOutputModifyList"};
    public static final String[] SET_LINKAGE_CONDITION_LIST = {"linkageConditionAddList", "linkageConditionModifyList"};
    /**
     * This array mixes kinds, conditions first and then outputs, while the two above each cover
     * one kind in add-then-modify order.
     */
    public static final String[] SET_LINKAGE_DELETE_LIST = {"linkageConditionDeleteList", "linkageOutputDeleteList"};
}
