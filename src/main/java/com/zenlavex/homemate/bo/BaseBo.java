/*
 * Shared base of the row classes here and their source of Serializable: uid, delete flag, and
 * create and update times in seconds. uid and both times have setters, while delFlag is read-only,
 * so code using these setters cannot mark a row deleted.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 所有表数据的公共字段：所属主机/家庭uid、删除标记、创建与更新时间（秒）
 */
public class BaseBo implements Serializable {
    private String uid;
    /**
     * 1 表示服务器已删除该条数据
     */
    private int delFlag;
    private long createTime;
    private long updateTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
