/*
 * Per-table counts of added, modified, deleted and all rows, each paired with its page count. The
 * constructor sets them all, and the public fields stay writable afterwards.
 */
package com.zenlavex.homemate.bo.statistics;

/**
 * 一张表的分页统计
 */
public class TableStatistics implements java.io.Serializable {
    public int addNum;
    public int addPageNum;
    public int modifyNum;
    public int modifyPageNum;
    public int deleteNum;
    public int deletePageNum;
    public int allNum;
    public int allPageNum;

    /**
     * Arguments go count then pages for add, modify, delete and all; because every argument is an
     * int, swapping two of them still compiles.
     */
    public TableStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum, int deletePageNum,
                           int allNum, int allPageNum) {
        this.addNum = addNum;
        this.addPageNum = addPageNum;
        this.modifyNum = modifyNum;
        this.modifyPageNum = modifyPageNum;
        this.deleteNum = deleteNum;
        this.deletePageNum = deletePageNum;
        this.allNum = allNum;
        this.allPageNum = allPageNum;
    }
}
