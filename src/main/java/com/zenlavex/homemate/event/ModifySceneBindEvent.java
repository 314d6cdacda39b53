/*
 * Scene binding modification reply built without a uid. The success list is typed SceneBind, while
 * the fail and exit lists are untyped. All three are stored by reference as passed, so their
 * contents are whatever the caller built.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SceneBind;
import java.util.List;

/**
 * 修改场景绑定的结果
 */
public class ModifySceneBindEvent extends BaseEvent {

    private String sceneNo;
    private List<SceneBind> successList;
    private List failList;
    private List exitList;

    public ModifySceneBindEvent(int cmd, long serial, int result, String sceneNo, List<SceneBind> successList, List failList, List exitList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
        this.exitList = exitList;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public List getFailList() {
        return failList;
    }

    public List getExitList() {
        return exitList;
    }
}
