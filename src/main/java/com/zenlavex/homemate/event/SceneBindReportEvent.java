/*
 * Report event for scene binds that splits the outcome into a SceneBind success list, a BindFail
 * fail list and an untyped exit list, all fixed at construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import java.util.List;

/**
 * 场景绑定的上报
 */
public class SceneBindReportEvent extends BaseEvent {

    private List<SceneBind> successList;
    private List<BindFail> failList;
    private List exitList;

    /**
     * uid comes first here but goes to the base constructor third, after cmd and serial.
     */
    public SceneBindReportEvent(String uid, int cmd, long serial, int result, List<SceneBind> successList, List<BindFail> failList, List exitList) {
        super(cmd, serial, uid, result);
        this.successList = successList;
        this.failList = failList;
        this.exitList = exitList;
    }

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public List getExitList() {
        return exitList;
    }
}
