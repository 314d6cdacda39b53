/*
 * Report of deleted remote bindings with a success list of plain strings and a fail list of
 * BindFail entries; uid comes first here but goes to the base constructor after serial.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 删除遥控器绑定的上报
 */
public class DeleteRemoteBindReportEvent extends BaseEvent {

    private List<String> successList;
    private List<BindFail> failList;

    public DeleteRemoteBindReportEvent(String uid, int cmd, long serial, int result, List<String> successList, List<BindFail> failList) {
        super(cmd, serial, uid, result);
        this.successList = successList;
        this.failList = failList;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }
}
