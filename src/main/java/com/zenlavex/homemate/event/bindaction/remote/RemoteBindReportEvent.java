/*
 * Report of remote bindings that splits the outcome into a list of RemoteBind items that succeeded
 * and a list of BindFail entries; uid is the first constructor argument but goes to the base
 * constructor after cmd and serial.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 遥控器绑定的上报
 */
public class RemoteBindReportEvent extends BaseEvent {

    private List<RemoteBind> successList;
    private List<BindFail> failList;

    public RemoteBindReportEvent(String uid, int cmd, long serial, int result, List<RemoteBind> successList, List<BindFail> failList) {
        super(cmd, serial, uid, result);
        this.successList = successList;
        this.failList = failList;
    }

    public List<RemoteBind> getSuccessList() {
        return successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }
}
