/*
 * Wraps a ReadDataResult as a BaseEvent and takes cmd, serial, uid and result from its public
 * fields.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.ReadDataResult;

/**
 * 读取一页表数据的结果
 */
public class QueryDataEvent extends BaseEvent {

    private ReadDataResult readDataResult;

    public QueryDataEvent(ReadDataResult readDataResult) {
        // The argument's fields are read before anything is stored, so a null readDataResult
        // throws NullPointerException here.
        super(readDataResult.cmd, readDataResult.serial, readDataResult.uid, readDataResult.result);
        this.readDataResult = readDataResult;
    }

    public ReadDataResult getReadDataResult() {
        return readDataResult;
    }
}
