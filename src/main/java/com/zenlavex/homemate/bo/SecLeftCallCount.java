/*
 * The remaining number of security calls for a family, with the time of its last update.
 */
package com.zenlavex.homemate.bo;

/**
 * 安防电话剩余可呼叫次数
 */
public class SecLeftCallCount implements java.io.Serializable {
    private String familyId;
    private int leftCount;
    private long updateTime;
}
