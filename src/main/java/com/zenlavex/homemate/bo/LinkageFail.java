/*
 * Holds the id of one deleted or failed linkage item, readable only through a getter.
 */
package com.zenlavex.homemate.bo;

/**
 * 删除/失败的联动条件或输出，linkageId 为被删除项的id
 */
public class LinkageFail extends BaseBo {
    private String linkageId;

    public String getLinkageId() {
        return linkageId;
    }
}
